// Stand-in for the video player SDK's internal class p0.a.b.
package com.bitmovin.player.p0.a;

public class b {}
