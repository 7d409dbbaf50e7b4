// Stand-in for the video player SDK's internal factory q0.b.
package com.bitmovin.player.q0;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.q0.a> a(Object... p) {
        return () -> new com.bitmovin.player.q0.a();
    }
}
