// Stand-in for the video player SDK's internal class o1.a.
package com.bitmovin.player.o1;

public class a {}
