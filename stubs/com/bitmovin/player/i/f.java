// Stand-in for the video player SDK's internal class i.f.
package com.bitmovin.player.i;

public class f {}
