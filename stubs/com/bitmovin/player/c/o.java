// Stand-in for the video player SDK's internal class c.o.
package com.bitmovin.player.c;

public class o {}
