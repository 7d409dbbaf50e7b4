// Stand-in for the video player SDK's internal class x0.f.
package com.bitmovin.player.x0;

public class f {}
