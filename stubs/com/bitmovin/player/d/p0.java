// Stand-in for the video player SDK's internal class d.p0.
package com.bitmovin.player.d;

public class p0 {}
