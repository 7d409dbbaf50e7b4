// Stand-in for the video player SDK's internal factory i.e.
package com.bitmovin.player.i;

public final class e {
    public static dagger.internal.Provider<com.bitmovin.player.i.d> a(Object... p) {
        return () -> new com.bitmovin.player.i.d();
    }
}
