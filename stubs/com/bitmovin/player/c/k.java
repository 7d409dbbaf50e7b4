// Stand-in for the video player SDK's internal class c.k.
package com.bitmovin.player.c;

public class k {}
