// Stand-in for the video player SDK's internal factory f.v0.
package com.bitmovin.player.f;

public final class v0 {
    public static dagger.internal.Provider<com.bitmovin.player.f.t0> a(Object... p) {
        return () -> new com.bitmovin.player.f.t0();
    }
}
