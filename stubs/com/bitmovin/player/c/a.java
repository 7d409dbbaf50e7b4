// Stand-in for the video player SDK's internal class c.a.
package com.bitmovin.player.c;

public class a {}
