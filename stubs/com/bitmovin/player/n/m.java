// Stand-in for the video player SDK's internal class n.m.
package com.bitmovin.player.n;

public class m {}
