// Stand-in for the video player SDK's internal factory c.r.
package com.bitmovin.player.c;

public final class r {
    public static dagger.internal.Provider<com.bitmovin.player.c.q> a(Object... p) {
        return () -> new com.bitmovin.player.c.q();
    }
}
