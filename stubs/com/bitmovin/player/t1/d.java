// Stand-in for the video player SDK's internal factory t1.d.
package com.bitmovin.player.t1;

public final class d {
    public static dagger.internal.Provider<com.bitmovin.player.t1.c> a(Object... p) {
        return () -> new com.bitmovin.player.t1.c();
    }
}
