// Stand-in for the video player SDK's internal class i.r.
package com.bitmovin.player.i;

public class r {}
