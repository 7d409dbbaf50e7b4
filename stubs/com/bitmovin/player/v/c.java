// Stand-in for the video player SDK's internal factory v.c.
package com.bitmovin.player.v;

public final class c {
    public static dagger.internal.Provider<com.bitmovin.player.v.b> a(Object... p) {
        return () -> new com.bitmovin.player.v.b();
    }
}
