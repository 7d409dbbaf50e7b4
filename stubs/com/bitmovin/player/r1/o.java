// Stand-in for the video player SDK's internal factory r1.o.
package com.bitmovin.player.r1;

public final class o {
    public static dagger.internal.Provider<com.bitmovin.player.r1.n> a(Object... p) {
        return () -> new com.bitmovin.player.r1.n();
    }
}
