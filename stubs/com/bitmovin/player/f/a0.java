// Stand-in for the video player SDK's internal class f.a0.
package com.bitmovin.player.f;

public class a0 {}
