// Stand-in for the video player SDK's internal factory d1.e.
package com.bitmovin.player.d1;

public final class e {
    public static dagger.internal.Provider<com.bitmovin.player.d1.d> a(Object... p) {
        return () -> new com.bitmovin.player.d1.d();
    }
}
