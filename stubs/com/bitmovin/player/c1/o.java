// Stand-in for the video player SDK's internal factory c1.o.
package com.bitmovin.player.c1;

public final class o {
    public static dagger.internal.Provider<com.bitmovin.player.c1.m> a(Object... p) {
        return () -> new com.bitmovin.player.c1.m();
    }
}
