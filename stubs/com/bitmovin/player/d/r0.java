// Stand-in for the video player SDK's internal class d.r0.
package com.bitmovin.player.d;

public class r0 {}
