// Stand-in for the video player SDK's internal factory p0.b.
package com.bitmovin.player.p0;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.p0.a.b> a(Object... p) {
        return () -> new com.bitmovin.player.p0.a.b();
    }
}
