// Stand-in for the video player SDK's internal factory z0.b.
package com.bitmovin.player.z0;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.z0.a> a(Object... p) {
        return () -> new com.bitmovin.player.z0.a();
    }
}
