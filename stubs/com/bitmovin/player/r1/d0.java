// Stand-in for the video player SDK's internal class r1.d0.
package com.bitmovin.player.r1;

public class d0<T> {}
