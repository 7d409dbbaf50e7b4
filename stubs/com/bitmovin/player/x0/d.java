// Stand-in for the video player SDK's internal class x0.d.
package com.bitmovin.player.x0;

public class d {}
