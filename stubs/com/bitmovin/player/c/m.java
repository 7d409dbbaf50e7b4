// Stand-in for the video player SDK's internal class c.m.
package com.bitmovin.player.c;

public class m {}
