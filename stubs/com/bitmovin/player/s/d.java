// Stand-in for the video player SDK's internal class s.d.
package com.bitmovin.player.s;

public class d {}
