// Stand-in for the video player SDK's internal factory x0.e.
package com.bitmovin.player.x0;

public final class e {
    public static dagger.internal.Provider<com.bitmovin.player.x0.d> a(Object... p) {
        return () -> new com.bitmovin.player.x0.d();
    }
}
