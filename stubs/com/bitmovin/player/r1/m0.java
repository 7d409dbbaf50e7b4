// Stand-in for the video player SDK's internal class r1.m0.
package com.bitmovin.player.r1;

public class m0<T> {}
