// Stand-in for the video player SDK's internal class c1.m.
package com.bitmovin.player.c1;

public class m {}
