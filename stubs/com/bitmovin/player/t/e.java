// Stand-in for the video player SDK's internal factory t.e.
package com.bitmovin.player.t;

public final class e {
    public static dagger.internal.Provider<com.bitmovin.player.t.c> a(Object... p) {
        return () -> new com.bitmovin.player.t.c();
    }
}
