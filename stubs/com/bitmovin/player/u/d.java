// Stand-in for the video player SDK's internal class u.d.
package com.bitmovin.player.u;

public class d {}
