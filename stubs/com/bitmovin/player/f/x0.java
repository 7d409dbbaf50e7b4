// Stand-in for the video player SDK's internal class f.x0.
package com.bitmovin.player.f;

public class x0 {}
