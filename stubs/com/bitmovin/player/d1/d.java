// Stand-in for the video player SDK's internal class d1.d.
package com.bitmovin.player.d1;

public class d {}
