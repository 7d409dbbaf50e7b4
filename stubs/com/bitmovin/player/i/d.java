// Stand-in for the video player SDK's internal class i.d.
package com.bitmovin.player.i;

public class d {}
