// Stand-in for the video player SDK's internal factory v0.b.
package com.bitmovin.player.v0;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.v0.a> a(Object... p) {
        return () -> new com.bitmovin.player.v0.a();
    }
}
