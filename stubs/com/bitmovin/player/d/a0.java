// Stand-in for the video player SDK's internal class d.a0.
package com.bitmovin.player.d;

public class a0 {}
