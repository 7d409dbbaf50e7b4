// Stand-in for the video player SDK's internal class d.e0.
package com.bitmovin.player.d;

public class e0 {}
