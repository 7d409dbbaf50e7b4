// Stand-in for the video player SDK's internal factory g.c.
package com.bitmovin.player.g;

public final class c {
    public static dagger.internal.Provider<com.bitmovin.player.g.a> a(Object... p) {
        return () -> new com.bitmovin.player.g.a();
    }
}
