// Stand-in for the video player SDK's internal class f.s.
package com.bitmovin.player.f;

public class s {}
