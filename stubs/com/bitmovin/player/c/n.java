// Stand-in for the video player SDK's internal factory c.n.
package com.bitmovin.player.c;

public final class n {
    public static dagger.internal.Provider<com.bitmovin.player.c.m> a(Object... p) {
        return () -> new com.bitmovin.player.c.m();
    }
}
