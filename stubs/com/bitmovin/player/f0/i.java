// Stand-in for the video player SDK's internal factory f0.i.
package com.bitmovin.player.f0;

public final class i {
    public static dagger.internal.Provider<com.bitmovin.player.f0.h> a(Object... p) {
        return () -> new com.bitmovin.player.f0.h();
    }
}
