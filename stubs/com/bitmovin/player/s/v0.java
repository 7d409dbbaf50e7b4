// Stand-in for the video player SDK's internal factory s.v0.
package com.bitmovin.player.s;

public final class v0 {
    public static dagger.internal.Provider<com.bitmovin.player.i.o> a(Object... p) {
        return () -> new com.bitmovin.player.i.o();
    }
}
