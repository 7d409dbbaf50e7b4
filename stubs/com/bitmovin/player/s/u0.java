// Stand-in for the video player SDK's internal factory s.u0.
package com.bitmovin.player.s;

public final class u0 {
    public static dagger.internal.Provider<com.bitmovin.player.f.p0> a(Object... p) {
        return () -> new com.bitmovin.player.f.p0();
    }
}
