// Stand-in for the video player SDK's internal factory w.b.
package com.bitmovin.player.w;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.w.a> a(Object... p) {
        return () -> new com.bitmovin.player.w.a();
    }
}
