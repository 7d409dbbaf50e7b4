// Stand-in for the video player SDK's internal class w0.h.
package com.bitmovin.player.w0;

public class h {}
