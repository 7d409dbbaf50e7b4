// Stand-in for the video player SDK's internal class f.r0.
package com.bitmovin.player.f;

public class r0 {}
