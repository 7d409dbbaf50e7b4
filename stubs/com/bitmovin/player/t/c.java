// Stand-in for the video player SDK's internal class t.c.
package com.bitmovin.player.t;

public class c {}
