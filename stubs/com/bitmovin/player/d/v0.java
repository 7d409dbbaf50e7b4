// Stand-in for the video player SDK's internal factory d.v0.
package com.bitmovin.player.d;

public final class v0 {
    public static dagger.internal.Provider<com.bitmovin.player.d.t0> a(Object... p) {
        return () -> new com.bitmovin.player.d.t0();
    }
}
