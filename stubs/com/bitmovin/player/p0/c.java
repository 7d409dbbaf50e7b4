// Stand-in for the video player SDK's internal class p0.c.
package com.bitmovin.player.p0;

public class c {}
