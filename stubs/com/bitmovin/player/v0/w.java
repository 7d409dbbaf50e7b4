// Stand-in for the video player SDK's internal factory v0.w.
package com.bitmovin.player.v0;

public final class w {
    public static dagger.internal.Provider<com.bitmovin.player.v0.v> a(Object... p) {
        return () -> new com.bitmovin.player.v0.v();
    }
}
