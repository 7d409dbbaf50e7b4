// Stand-in for the video player SDK's internal class t1.i.
package com.bitmovin.player.t1;

public class i {}
