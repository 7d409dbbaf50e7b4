// Stand-in for the video player SDK's internal class u.f.
package com.bitmovin.player.u;

public class f {}
