// Stand-in for the video player SDK's internal class b1.a.
package com.bitmovin.player.b1;

public class a {}
