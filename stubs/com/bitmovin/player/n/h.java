// Stand-in for the video player SDK's internal class n.h.
package com.bitmovin.player.n;

public class h {}
