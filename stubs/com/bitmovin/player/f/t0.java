// Stand-in for the video player SDK's internal class f.t0.
package com.bitmovin.player.f;

public class t0 {}
