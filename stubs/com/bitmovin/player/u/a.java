// Stand-in for the video player SDK's internal class u.a.
package com.bitmovin.player.u;

public class a {}
