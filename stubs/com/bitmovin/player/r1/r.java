// Stand-in for the video player SDK's internal class r1.r.
package com.bitmovin.player.r1;

public class r {}
