// Stand-in for the video player SDK's internal factory v1.d.
package com.bitmovin.player.v1;

public final class d {
    public static dagger.internal.Provider<com.bitmovin.player.v1.c> a(Object... p) {
        return () -> new com.bitmovin.player.v1.c();
    }
}
