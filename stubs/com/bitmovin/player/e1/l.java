// Stand-in for the video player SDK's internal class e1.l.
package com.bitmovin.player.e1;

public class l {}
