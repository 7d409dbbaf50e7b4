// Stand-in for the video player SDK's internal class v.e.
package com.bitmovin.player.v;

public class e {}
