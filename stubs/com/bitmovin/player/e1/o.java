// Stand-in for the video player SDK's internal factory e1.o.
package com.bitmovin.player.e1;

public final class o {
    public static dagger.internal.Provider<com.bitmovin.player.e1.n> a(Object... p) {
        return () -> new com.bitmovin.player.e1.n();
    }
}
