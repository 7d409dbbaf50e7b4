// Stand-in for the video player SDK's internal class t.f.
package com.bitmovin.player.t;

public class f {}
