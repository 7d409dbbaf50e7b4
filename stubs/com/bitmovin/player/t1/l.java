// Stand-in for the video player SDK's internal class t1.l.
package com.bitmovin.player.t1;

public class l {}
