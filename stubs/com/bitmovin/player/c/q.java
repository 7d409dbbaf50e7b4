// Stand-in for the video player SDK's internal class c.q.
package com.bitmovin.player.c;

public class q {}
