// Stand-in for the video player SDK's internal factory f.s0.
package com.bitmovin.player.f;

public final class s0 {
    public static dagger.internal.Provider<com.bitmovin.player.f.r0> a(Object... p) {
        return () -> new com.bitmovin.player.f.r0();
    }
}
