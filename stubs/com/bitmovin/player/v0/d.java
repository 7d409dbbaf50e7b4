// Stand-in for the video player SDK's internal factory v0.d.
package com.bitmovin.player.v0;

public final class d {
    public static dagger.internal.Provider<com.bitmovin.player.v0.c> a(Object... p) {
        return () -> new com.bitmovin.player.v0.c();
    }
}
