// Stand-in for the video player SDK's internal factory s.b.
package com.bitmovin.player.s;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.b.l> a(Object... p) {
        return () -> new com.bitmovin.player.b.l();
    }
}
