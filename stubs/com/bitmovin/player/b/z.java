// Stand-in for the video player SDK's internal class b.z.
package com.bitmovin.player.b;

public class z {}
