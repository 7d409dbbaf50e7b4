// Stand-in for the video player SDK's internal class d.u.
package com.bitmovin.player.d;

public class u {}
