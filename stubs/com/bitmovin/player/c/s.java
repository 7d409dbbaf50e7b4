// Stand-in for the video player SDK's internal class c.s.
package com.bitmovin.player.c;

public class s {}
