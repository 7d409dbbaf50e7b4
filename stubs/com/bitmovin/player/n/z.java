// Stand-in for the video player SDK's internal class n.z.
package com.bitmovin.player.n;

public class z {}
