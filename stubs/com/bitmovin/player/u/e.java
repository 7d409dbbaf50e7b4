// Stand-in for the video player SDK's internal factory u.e.
package com.bitmovin.player.u;

public final class e {
    public static dagger.internal.Provider<com.bitmovin.player.u.d> a(Object... p) {
        return () -> new com.bitmovin.player.u.d();
    }
}
