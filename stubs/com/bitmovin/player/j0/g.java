// Stand-in for the video player SDK's internal class j0.g.
package com.bitmovin.player.j0;

public class g {}
