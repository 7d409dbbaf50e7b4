// Stand-in for the video player SDK's internal factory n.i0.
package com.bitmovin.player.n;

public final class i0 {
    public static dagger.internal.Provider<com.bitmovin.player.n.g0> a(Object... p) {
        return () -> new com.bitmovin.player.n.g0();
    }
}
