// Stand-in for the video player SDK's internal factory t1.h.
package com.bitmovin.player.t1;

public final class h {
    public static dagger.internal.Provider<com.bitmovin.player.t1.g> a(Object... p) {
        return () -> new com.bitmovin.player.t1.g();
    }
}
