// Stand-in for the video player SDK's internal factory d.s0.
package com.bitmovin.player.d;

public final class s0 {
    public static dagger.internal.Provider<com.bitmovin.player.d.r0> a(Object... p) {
        return () -> new com.bitmovin.player.d.r0();
    }
}
