// Stand-in for the video player SDK's internal class c.g.
package com.bitmovin.player.c;

public class g {}
