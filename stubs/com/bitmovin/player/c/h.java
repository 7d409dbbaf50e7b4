// Stand-in for the video player SDK's internal factory c.h.
package com.bitmovin.player.c;

public final class h {
    public static dagger.internal.Provider<com.bitmovin.player.c.g> a(Object... p) {
        return () -> new com.bitmovin.player.c.g();
    }
}
