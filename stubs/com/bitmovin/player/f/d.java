// Stand-in for the video player SDK's internal class f.d.
package com.bitmovin.player.f;

public class d {}
