// Stand-in for the video player SDK's internal factory f.h0.
package com.bitmovin.player.f;

public final class h0 {
    public static dagger.internal.Provider<com.bitmovin.player.f.f0> a(Object... p) {
        return () -> new com.bitmovin.player.f.f0();
    }
}
