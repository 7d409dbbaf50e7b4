// Stand-in for the video player SDK's internal factory c.p.
package com.bitmovin.player.c;

public final class p {
    public static dagger.internal.Provider<com.bitmovin.player.c.o> a(Object... p) {
        return () -> new com.bitmovin.player.c.o();
    }
}
