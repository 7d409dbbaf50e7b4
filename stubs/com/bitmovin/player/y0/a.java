// Stand-in for the video player SDK's internal class y0.a.
package com.bitmovin.player.y0;

public class a {}
