// Stand-in for the video player SDK's internal class w0.l.
package com.bitmovin.player.w0;

public class l {}
