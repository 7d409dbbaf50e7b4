// Stand-in for the video player SDK's internal factory f.y0.
package com.bitmovin.player.f;

public final class y0 {
    public static dagger.internal.Provider<com.bitmovin.player.f.x0> a(Object... p) {
        return () -> new com.bitmovin.player.f.x0();
    }
}
