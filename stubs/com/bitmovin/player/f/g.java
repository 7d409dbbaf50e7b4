// Stand-in for the video player SDK's internal class f.g.
package com.bitmovin.player.f;

public class g {}
