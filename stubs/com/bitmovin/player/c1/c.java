// Stand-in for the video player SDK's internal class c1.c.
package com.bitmovin.player.c1;

public class c {}
