// Stand-in for the video player SDK's internal class i.b.
package com.bitmovin.player.i;

public class b {}
