// Stand-in for the video player SDK's internal factory c.l.
package com.bitmovin.player.c;

public final class l {
    public static dagger.internal.Provider<com.bitmovin.player.c.k> a(Object... p) {
        return () -> new com.bitmovin.player.c.k();
    }
}
