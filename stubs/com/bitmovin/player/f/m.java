// Stand-in for the video player SDK's internal class f.m.
package com.bitmovin.player.f;

public class m {}
