// Stand-in for the video player SDK's internal class s.a.
package com.bitmovin.player.s;

public class a {}
