// Stand-in for the video player SDK's internal class f.z.
package com.bitmovin.player.f;

public class z {}
