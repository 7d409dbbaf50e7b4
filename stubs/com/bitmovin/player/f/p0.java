// Stand-in for the video player SDK's internal class f.p0.
package com.bitmovin.player.f;

public class p0 {}
