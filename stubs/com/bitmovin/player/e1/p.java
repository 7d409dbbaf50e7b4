// Stand-in for the video player SDK's internal class e1.p.
package com.bitmovin.player.e1;

public class p {}
