// Stand-in for the video player SDK's internal class z0.a.
package com.bitmovin.player.z0;

public class a {}
