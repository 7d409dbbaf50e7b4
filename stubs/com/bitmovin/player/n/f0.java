// Stand-in for the video player SDK's internal factory n.f0.
package com.bitmovin.player.n;

public final class f0 {
    public static dagger.internal.Provider<com.bitmovin.player.n.d0> a(Object... p) {
        return () -> new com.bitmovin.player.n.d0();
    }
}
