// Stand-in for the video player SDK's internal class v0.c.
package com.bitmovin.player.v0;

public class c {}
