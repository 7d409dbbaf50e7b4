// Stand-in for the video player SDK's internal class j0.f.
package com.bitmovin.player.j0;

public class f {}
