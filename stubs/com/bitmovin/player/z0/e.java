// Stand-in for the video player SDK's internal factory z0.e.
package com.bitmovin.player.z0;

public final class e {
    public static dagger.internal.Provider<com.bitmovin.player.z0.c> a(Object... p) {
        return () -> new com.bitmovin.player.z0.c();
    }
}
