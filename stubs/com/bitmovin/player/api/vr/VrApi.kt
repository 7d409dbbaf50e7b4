// Stand-in for the video player SDK's VR API (a type only here).
package com.bitmovin.player.api.vr

interface VrApi
