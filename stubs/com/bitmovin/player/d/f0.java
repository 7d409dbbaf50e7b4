// Stand-in for the video player SDK's internal factory d.f0.
package com.bitmovin.player.d;

public final class f0 {
    public static dagger.internal.Provider<com.bitmovin.player.d.e0> a(Object... p) {
        return () -> new com.bitmovin.player.d.e0();
    }
}
