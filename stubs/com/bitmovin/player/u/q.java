// Stand-in for the video player SDK's internal class u.q.
package com.bitmovin.player.u;

public class q {}
