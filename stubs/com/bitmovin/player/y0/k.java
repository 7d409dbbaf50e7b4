// Stand-in for the video player SDK's internal factory y0.k.
package com.bitmovin.player.y0;

public final class k {
    public static dagger.internal.Provider<com.bitmovin.player.y0.i> a(Object... p) {
        return () -> new com.bitmovin.player.y0.i();
    }
}
