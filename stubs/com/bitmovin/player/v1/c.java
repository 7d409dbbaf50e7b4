// Stand-in for the video player SDK's internal class v1.c.
package com.bitmovin.player.v1;

public class c {}
