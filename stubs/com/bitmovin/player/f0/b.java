// Stand-in for the video player SDK's internal factory f0.b.
package com.bitmovin.player.f0;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.f0.a> a(Object... p) {
        return () -> new com.bitmovin.player.f0.a();
    }
}
