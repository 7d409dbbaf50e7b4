// Stand-in for the video player SDK's internal class b1.e.
package com.bitmovin.player.b1;

public class e {}
