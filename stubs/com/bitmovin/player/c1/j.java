// Stand-in for the video player SDK's internal class c1.j.
package com.bitmovin.player.c1;

public class j {}
