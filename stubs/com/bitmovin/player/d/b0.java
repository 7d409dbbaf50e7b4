// Stand-in for the video player SDK's internal factory d.b0.
package com.bitmovin.player.d;

public final class b0 {
    public static dagger.internal.Provider<com.bitmovin.player.d.a0> a(Object... p) {
        return () -> new com.bitmovin.player.d.a0();
    }
}
