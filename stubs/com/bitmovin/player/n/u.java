// Stand-in for the video player SDK's internal class n.u.
package com.bitmovin.player.n;

public class u {}
