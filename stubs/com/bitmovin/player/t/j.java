// Stand-in for the video player SDK's internal class t.j.
package com.bitmovin.player.t;

public class j {}
