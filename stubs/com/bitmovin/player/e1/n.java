// Stand-in for the video player SDK's internal class e1.n.
package com.bitmovin.player.e1;

public class n {}
