// Stand-in for the video player SDK's internal factory z0.g.
package com.bitmovin.player.z0;

public final class g {
    public static dagger.internal.Provider<com.bitmovin.player.z0.f> a(Object... p) {
        return () -> new com.bitmovin.player.z0.f();
    }
}
