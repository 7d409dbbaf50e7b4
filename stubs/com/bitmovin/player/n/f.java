// Stand-in for the video player SDK's internal class n.f.
package com.bitmovin.player.n;

public class f {}
