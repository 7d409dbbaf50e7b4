// Stand-in for the video player SDK's internal class d.w.
package com.bitmovin.player.d;

public class w {}
