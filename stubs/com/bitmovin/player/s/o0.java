// Stand-in for the video player SDK's internal factory s.o0.
package com.bitmovin.player.s;

public final class o0 {
    public static dagger.internal.Provider<com.bitmovin.player.r1.d0<com.bitmovin.player.d1.i>> a(Object... p) {
        return () -> new com.bitmovin.player.r1.d0<>();
    }
}
