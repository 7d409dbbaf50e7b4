// Stand-in for the video player SDK's internal factory r1.m.
package com.bitmovin.player.r1;

public final class m {
    public static dagger.internal.Provider<com.bitmovin.player.r1.l> a(Object... p) {
        return () -> new com.bitmovin.player.r1.l();
    }
}
