// Stand-in for the video player SDK's internal class b.v.
package com.bitmovin.player.b;

public class v {}
