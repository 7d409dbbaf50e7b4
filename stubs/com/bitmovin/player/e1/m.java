// Stand-in for the video player SDK's internal factory e1.m.
package com.bitmovin.player.e1;

public final class m {
    public static dagger.internal.Provider<com.bitmovin.player.e1.l> a(Object... p) {
        return () -> new com.bitmovin.player.e1.l();
    }
}
