// Stand-in for the video player SDK's internal class v.b.
package com.bitmovin.player.v;

public class b {}
