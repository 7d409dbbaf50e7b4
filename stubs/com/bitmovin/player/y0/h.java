// Stand-in for the video player SDK's internal factory y0.h.
package com.bitmovin.player.y0;

public final class h {
    public static dagger.internal.Provider<com.bitmovin.player.y0.g> a(Object... p) {
        return () -> new com.bitmovin.player.y0.g();
    }
}
