// Stand-in for the video player SDK's internal class o.b.
package com.bitmovin.player.o;

public class b {}
