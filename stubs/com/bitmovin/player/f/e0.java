// Stand-in for the video player SDK's internal factory f.e0.
package com.bitmovin.player.f;

public final class e0 {
    public static dagger.internal.Provider<com.bitmovin.player.f.d0> a(Object... p) {
        return () -> new com.bitmovin.player.f.d0();
    }
}
