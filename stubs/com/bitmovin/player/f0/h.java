// Stand-in for the video player SDK's internal class f0.h.
package com.bitmovin.player.f0;

public class h {}
