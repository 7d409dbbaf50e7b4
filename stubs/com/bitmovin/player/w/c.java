// Stand-in for the video player SDK's internal class w.c.
package com.bitmovin.player.w;

public class c {}
