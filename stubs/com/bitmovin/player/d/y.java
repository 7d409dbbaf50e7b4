// Stand-in for the video player SDK's internal class d.y.
package com.bitmovin.player.d;

public class y {}
