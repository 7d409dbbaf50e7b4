// Stand-in for the video player SDK's internal factory y0.n.
package com.bitmovin.player.y0;

public final class n {
    public static dagger.internal.Provider<com.bitmovin.player.y0.m> a(Object... p) {
        return () -> new com.bitmovin.player.y0.m();
    }
}
