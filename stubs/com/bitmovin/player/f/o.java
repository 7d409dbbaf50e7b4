// Stand-in for the video player SDK's internal class f.o.
package com.bitmovin.player.f;

public class o implements com.bitmovin.player.f.a1 {}
