// Stand-in for the video player SDK's internal class d.t0.
package com.bitmovin.player.d;

public class t0 {}
