// Stand-in for the video player SDK's internal class w.a.
package com.bitmovin.player.w;

public class a {}
