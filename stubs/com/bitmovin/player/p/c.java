// Stand-in for the video player SDK's internal class p.c.
package com.bitmovin.player.p;

public class c {}
