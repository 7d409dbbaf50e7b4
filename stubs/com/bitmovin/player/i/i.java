// Stand-in for the video player SDK's internal class i.i.
package com.bitmovin.player.i;

public class i {}
