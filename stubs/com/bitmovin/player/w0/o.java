// Stand-in for the video player SDK's internal factory w0.o.
package com.bitmovin.player.w0;

public final class o {
    public static dagger.internal.Provider<com.bitmovin.player.w0.n> a(Object... p) {
        return () -> new com.bitmovin.player.w0.n();
    }
}
