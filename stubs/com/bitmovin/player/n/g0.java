// Stand-in for the video player SDK's internal class n.g0.
package com.bitmovin.player.n;

public class g0 {}
