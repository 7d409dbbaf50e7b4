// Stand-in for the video player SDK's internal factory c.b.
package com.bitmovin.player.c;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.c.a> a(Object... p) {
        return () -> new com.bitmovin.player.c.a();
    }
}
