// Stand-in for the video player SDK's internal factory o.c.
package com.bitmovin.player.o;

public final class c {
    public static dagger.internal.Provider<com.bitmovin.player.o.b> a(Object... p) {
        return () -> new com.bitmovin.player.o.b();
    }
}
