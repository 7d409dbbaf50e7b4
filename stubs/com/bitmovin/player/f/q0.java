// Stand-in for the video player SDK's internal class f.q0.
package com.bitmovin.player.f;

public interface q0 {}
