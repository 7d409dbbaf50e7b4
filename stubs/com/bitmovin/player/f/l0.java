// Stand-in for the video player SDK's internal factory f.l0.
package com.bitmovin.player.f;

public final class l0 {
    public static dagger.internal.Provider<com.bitmovin.player.f.k0> a(Object... p) {
        return () -> new com.bitmovin.player.f.k0();
    }
}
