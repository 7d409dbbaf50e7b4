// Stand-in for the video player SDK's internal class f.f0.
package com.bitmovin.player.f;

public class f0 {}
