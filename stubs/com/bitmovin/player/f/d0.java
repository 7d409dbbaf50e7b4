// Stand-in for the video player SDK's internal class f.d0.
package com.bitmovin.player.f;

public class d0 {}
