// Stand-in for the video player SDK's internal class y0.o.
package com.bitmovin.player.y0;

public class o {}
