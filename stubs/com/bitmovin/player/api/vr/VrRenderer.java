// Stand-in for the video player SDK's internal VR renderer api.vr.VrRenderer.
package com.bitmovin.player.api.vr;

public class VrRenderer {}
