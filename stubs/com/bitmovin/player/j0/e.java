// Stand-in for the video player SDK's internal factory j0.e.
package com.bitmovin.player.j0;

public final class e {
    public static dagger.internal.Provider<com.bitmovin.player.j0.d> a(Object... p) {
        return () -> new com.bitmovin.player.j0.d();
    }
}
