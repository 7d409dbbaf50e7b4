// Stand-in for the video player SDK's internal class q0.a.
package com.bitmovin.player.q0;

public class a {}
