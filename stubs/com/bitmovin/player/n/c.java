// Stand-in for the video player SDK's internal factory n.c.
package com.bitmovin.player.n;

public final class c {
    public static dagger.internal.Provider<com.bitmovin.player.n.a> a(Object... p) {
        return () -> new com.bitmovin.player.n.a();
    }
}
