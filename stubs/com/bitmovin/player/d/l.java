// Stand-in for the video player SDK's internal class d.l.
package com.bitmovin.player.d;

public class l {}
