// Stand-in for the video player SDK's internal class d.q.
package com.bitmovin.player.d;

public class q {}
