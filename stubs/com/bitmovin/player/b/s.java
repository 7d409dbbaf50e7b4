// Stand-in for the video player SDK's internal class b.s.
package com.bitmovin.player.b;

public class s {}
