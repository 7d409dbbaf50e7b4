// Stand-in for the video player SDK's internal class p0.e.
package com.bitmovin.player.p0;

public class e {}
