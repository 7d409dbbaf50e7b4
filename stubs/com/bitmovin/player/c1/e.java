// Stand-in for the video player SDK's internal class c1.e.
package com.bitmovin.player.c1;

public class e {}
