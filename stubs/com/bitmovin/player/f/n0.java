// Stand-in for the video player SDK's internal class f.n0.
package com.bitmovin.player.f;

public class n0 {}
