// Stand-in for the video player SDK's internal factory f.j0.
package com.bitmovin.player.f;

public final class j0 {
    public static dagger.internal.Provider<com.bitmovin.player.f.i0> a(Object... p) {
        return () -> new com.bitmovin.player.f.i0();
    }
}
