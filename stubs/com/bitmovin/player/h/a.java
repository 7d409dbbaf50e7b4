// Stand-in for the video player SDK's internal class h.a.
package com.bitmovin.player.h;

public class a {}
