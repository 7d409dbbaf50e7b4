// Stand-in for the video player SDK's internal factory f.q.
package com.bitmovin.player.f;

public final class q {
    public static dagger.internal.Provider<com.bitmovin.player.f.o> a(Object... p) {
        return () -> new com.bitmovin.player.f.o();
    }
}
