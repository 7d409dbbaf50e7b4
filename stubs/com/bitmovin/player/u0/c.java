// Stand-in for the video player SDK's internal class u0.c.
package com.bitmovin.player.u0;

public class c {}
