// Stand-in for the video player SDK's internal class i.o.
package com.bitmovin.player.i;

public class o {}
