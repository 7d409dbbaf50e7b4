// Stand-in for the video player SDK's internal factory f.f.
package com.bitmovin.player.f;

public final class f {
    public static dagger.internal.Provider<com.bitmovin.player.f.d> a(Object... p) {
        return () -> new com.bitmovin.player.f.d();
    }
}
