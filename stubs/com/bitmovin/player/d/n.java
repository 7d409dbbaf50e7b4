// Stand-in for the video player SDK's internal factory d.n.
package com.bitmovin.player.d;

public final class n {
    public static dagger.internal.Provider<com.bitmovin.player.d.l> a(Object... p) {
        return () -> new com.bitmovin.player.d.l();
    }
}
