// Stand-in for the video player SDK's internal factory v0.n.
package com.bitmovin.player.v0;

public final class n {
    public static dagger.internal.Provider<com.bitmovin.player.v0.l> a(Object... p) {
        return () -> new com.bitmovin.player.v0.l();
    }
}
