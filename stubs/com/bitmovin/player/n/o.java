// Stand-in for the video player SDK's internal factory n.o.
package com.bitmovin.player.n;

public final class o {
    public static dagger.internal.Provider<com.bitmovin.player.n.m> a(Object... p) {
        return () -> new com.bitmovin.player.n.m();
    }
}
