// Stand-in for the video player SDK's internal factory t1.m.
package com.bitmovin.player.t1;

public final class m {
    public static dagger.internal.Provider<com.bitmovin.player.t1.l> a(Object... p) {
        return () -> new com.bitmovin.player.t1.l();
    }
}
