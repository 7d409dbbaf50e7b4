// Stand-in for the video player SDK's internal factory a1.c.
package com.bitmovin.player.a1;

public final class c {
    public static dagger.internal.Provider<com.bitmovin.player.a1.a> a(Object... p) {
        return () -> new com.bitmovin.player.a1.a();
    }
}
