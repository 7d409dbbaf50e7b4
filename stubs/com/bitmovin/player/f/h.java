// Stand-in for the video player SDK's internal factory f.h.
package com.bitmovin.player.f;

public final class h {
    public static dagger.internal.Provider<com.bitmovin.player.f.g> a(Object... p) {
        return () -> new com.bitmovin.player.f.g();
    }
}
