// Stand-in for the video player SDK's internal factory y0.p.
package com.bitmovin.player.y0;

public final class p {
    public static dagger.internal.Provider<com.bitmovin.player.y0.o> a(Object... p) {
        return () -> new com.bitmovin.player.y0.o();
    }
}
