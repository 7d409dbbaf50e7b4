// Stand-in for the video player SDK's internal class f.i.
package com.bitmovin.player.f;

public class i implements com.bitmovin.player.f.q0 {}
