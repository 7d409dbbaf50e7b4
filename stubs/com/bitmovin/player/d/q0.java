// Stand-in for the video player SDK's internal factory d.q0.
package com.bitmovin.player.d;

public final class q0 {
    public static dagger.internal.Provider<com.bitmovin.player.d.p0> a(Object... p) {
        return () -> new com.bitmovin.player.d.p0();
    }
}
