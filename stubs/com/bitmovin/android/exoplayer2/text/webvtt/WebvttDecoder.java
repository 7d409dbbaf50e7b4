// Stand-in for the video player SDK's internal WebVTT decoder .exoplayer2.text.webvtt.WebvttDecoder.
package com.bitmovin.android.exoplayer2.text.webvtt;

public class WebvttDecoder {}
