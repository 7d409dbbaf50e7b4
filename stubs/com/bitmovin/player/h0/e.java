// Stand-in for the video player SDK's internal class h0.e.
package com.bitmovin.player.h0;

public class e {}
