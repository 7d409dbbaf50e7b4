// Stand-in for the video player SDK's internal class n.s.
package com.bitmovin.player.n;

public class s {}
