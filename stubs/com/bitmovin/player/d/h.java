// Stand-in for the video player SDK's internal class d.h.
package com.bitmovin.player.d;

public class h {}
