// Stand-in for the video player SDK's internal factory c.t.
package com.bitmovin.player.c;

public final class t {
    public static dagger.internal.Provider<com.bitmovin.player.c.s> a(Object... p) {
        return () -> new com.bitmovin.player.c.s();
    }
}
