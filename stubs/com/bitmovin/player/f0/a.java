// Stand-in for the video player SDK's internal class f0.a.
package com.bitmovin.player.f0;

public class a {}
