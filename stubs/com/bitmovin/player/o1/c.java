// Stand-in for the video player SDK's internal class o1.c.
package com.bitmovin.player.o1;

public class c {}
