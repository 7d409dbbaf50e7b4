// Stand-in for the video player SDK's internal factory f.o0.
package com.bitmovin.player.f;

public final class o0 {
    public static dagger.internal.Provider<com.bitmovin.player.f.n0> a(Object... p) {
        return () -> new com.bitmovin.player.f.n0();
    }
}
