// Stand-in for the video player SDK's internal class n.d.
package com.bitmovin.player.n;

public class d {}
