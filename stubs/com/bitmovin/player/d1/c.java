// Stand-in for the video player SDK's internal factory d1.c.
package com.bitmovin.player.d1;

public final class c {
    public static dagger.internal.Provider<com.bitmovin.player.d1.a> a(Object... p) {
        return () -> new com.bitmovin.player.d1.a();
    }
}
