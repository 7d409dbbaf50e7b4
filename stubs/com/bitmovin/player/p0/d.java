// Stand-in for the video player SDK's internal factory p0.d.
package com.bitmovin.player.p0;

public final class d {
    public static dagger.internal.Provider<com.bitmovin.player.p0.c> a(Object... p) {
        return () -> new com.bitmovin.player.p0.c();
    }
}
