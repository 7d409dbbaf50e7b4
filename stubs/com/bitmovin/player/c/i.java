// Stand-in for the video player SDK's internal class c.i.
package com.bitmovin.player.c;

public class i {}
