// Stand-in for the video player SDK's internal factory v0.a0.
package com.bitmovin.player.v0;

public final class a0 {
    public static dagger.internal.Provider<com.bitmovin.player.v0.y> a(Object... p) {
        return () -> new com.bitmovin.player.v0.y();
    }
}
