// Stand-in for the video player SDK's internal class j0.j.
package com.bitmovin.player.j0;

public class j {}
