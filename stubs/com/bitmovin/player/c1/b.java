// Stand-in for the video player SDK's internal factory c1.b.
package com.bitmovin.player.c1;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.c1.a> a(Object... p) {
        return () -> new com.bitmovin.player.c1.a();
    }
}
