// Stand-in for the video player SDK's internal class j0.d.
package com.bitmovin.player.j0;

public class d {}
