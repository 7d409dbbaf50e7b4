// Stand-in for the video player SDK's internal class f.a1.
package com.bitmovin.player.f;

public interface a1 {}
