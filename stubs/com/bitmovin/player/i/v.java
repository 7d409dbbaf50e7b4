// Stand-in for the video player SDK's internal class i.v.
package com.bitmovin.player.i;

public class v {}
