// Stand-in for the video player SDK's internal class p.a.
package com.bitmovin.player.p;

public class a {}
