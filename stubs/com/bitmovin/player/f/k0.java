// Stand-in for the video player SDK's internal class f.k0.
package com.bitmovin.player.f;

public class k0 {}
