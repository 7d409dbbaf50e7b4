// Stand-in for the video player SDK's internal factory y0.b.
package com.bitmovin.player.y0;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.y0.a> a(Object... p) {
        return () -> new com.bitmovin.player.y0.a();
    }
}
