// Stand-in for the video player SDK's internal factory i.c.
package com.bitmovin.player.i;

public final class c {
    public static dagger.internal.Provider<com.bitmovin.player.i.b> a(Object... p) {
        return () -> new com.bitmovin.player.i.b();
    }
}
