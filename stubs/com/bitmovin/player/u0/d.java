// Stand-in for the video player SDK's internal factory u0.d.
package com.bitmovin.player.u0;

public final class d {
    public static dagger.internal.Provider<com.bitmovin.player.u0.c> a(Object... p) {
        return () -> new com.bitmovin.player.u0.c();
    }
}
