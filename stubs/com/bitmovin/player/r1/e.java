// Stand-in for the video player SDK's internal class r1.e.
package com.bitmovin.player.r1;

public class e {}
