// Stand-in for the video player SDK's internal factory y0.d.
package com.bitmovin.player.y0;

public final class d {
    public static dagger.internal.Provider<com.bitmovin.player.y0.c> a(Object... p) {
        return () -> new com.bitmovin.player.y0.c();
    }
}
