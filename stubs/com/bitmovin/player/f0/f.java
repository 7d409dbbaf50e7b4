// Stand-in for the video player SDK's internal factory f0.f.
package com.bitmovin.player.f0;

public final class f {
    public static dagger.internal.Provider<com.bitmovin.player.f0.d> a(Object... p) {
        return () -> new com.bitmovin.player.f0.d();
    }
}
