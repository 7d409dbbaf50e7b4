// Stand-in for the video player SDK's internal class w0.d.
package com.bitmovin.player.w0;

public class d {}
