// Stand-in for the video player SDK's internal class w0.n.
package com.bitmovin.player.w0;

public class n {}
