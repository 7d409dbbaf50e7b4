// Stand-in for the video player SDK's internal factory f.c0.
package com.bitmovin.player.f;

public final class c0 {
    public static dagger.internal.Provider<com.bitmovin.player.f.a0> a(Object... p) {
        return () -> new com.bitmovin.player.f.a0();
    }
}
