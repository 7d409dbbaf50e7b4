// Stand-in for the video player SDK's internal class y0.c.
package com.bitmovin.player.y0;

public class c {}
