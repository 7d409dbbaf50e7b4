// Stand-in for the video player SDK's internal class r1.n.
package com.bitmovin.player.r1;

public class n {}
