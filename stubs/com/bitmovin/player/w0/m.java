// Stand-in for the video player SDK's internal factory w0.m.
package com.bitmovin.player.w0;

public final class m {
    public static dagger.internal.Provider<com.bitmovin.player.w0.l> a(Object... p) {
        return () -> new com.bitmovin.player.w0.l();
    }
}
