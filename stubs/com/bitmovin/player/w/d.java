// Stand-in for the video player SDK's internal factory w.d.
package com.bitmovin.player.w;

public final class d {
    public static dagger.internal.Provider<com.bitmovin.player.w.c> a(Object... p) {
        return () -> new com.bitmovin.player.w.c();
    }
}
