// Stand-in for the video player SDK's internal factory n.e.
package com.bitmovin.player.n;

public final class e {
    public static dagger.internal.Provider<com.bitmovin.player.n.d> a(Object... p) {
        return () -> new com.bitmovin.player.n.d();
    }
}
