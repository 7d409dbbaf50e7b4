// Stand-in for the video player SDK's internal class y0.i.
package com.bitmovin.player.y0;

public class i {}
