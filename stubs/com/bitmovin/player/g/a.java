// Stand-in for the video player SDK's internal class g.a.
package com.bitmovin.player.g;

public class a {}
