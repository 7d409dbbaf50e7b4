// Stand-in for the video player SDK's internal class z0.f.
package com.bitmovin.player.z0;

public class f {}
