// Stand-in for the video player SDK's internal class b.l.
package com.bitmovin.player.b;

public class l {}
