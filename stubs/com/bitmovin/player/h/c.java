// Stand-in for the video player SDK's internal factory h.c.
package com.bitmovin.player.h;

public final class c {
    public static dagger.internal.Provider<com.bitmovin.player.h.a> a(Object... p) {
        return () -> new com.bitmovin.player.h.a();
    }
}
