// Stand-in for the video player SDK's internal class a1.a.
package com.bitmovin.player.a1;

public class a {}
