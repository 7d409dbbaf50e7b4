// Stand-in for the video player SDK's internal class w0.j.
package com.bitmovin.player.w0;

public class j {}
