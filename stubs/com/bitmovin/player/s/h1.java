// Stand-in for the video player SDK's internal factory s.h1.
package com.bitmovin.player.s;

public final class h1 {
    public static dagger.internal.Provider<com.bitmovin.android.exoplayer2.text.webvtt.WebvttDecoder> a(Object... p) {
        return () -> new com.bitmovin.android.exoplayer2.text.webvtt.WebvttDecoder();
    }
}
