// Stand-in for the video player SDK's internal class o.e.
package com.bitmovin.player.o;

public class e {}
