// Stand-in for the video player SDK's internal class f.i0.
package com.bitmovin.player.f;

public class i0 {}
