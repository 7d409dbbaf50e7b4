// Stand-in for the video player SDK's internal class n.a.
package com.bitmovin.player.n;

public class a {}
