// Stand-in for the video player SDK's internal factory f0.x.
package com.bitmovin.player.f0;

public final class x {
    public static dagger.internal.Provider<com.bitmovin.player.f0.v> a(Object... p) {
        return () -> new com.bitmovin.player.f0.v();
    }
}
