// Stand-in for the video player SDK's internal class n.d0.
package com.bitmovin.player.n;

public class d0 {}
