// Stand-in for the video player SDK's internal class d1.f.
package com.bitmovin.player.d1;

public class f {}
