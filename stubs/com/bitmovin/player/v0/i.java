// Stand-in for the video player SDK's internal factory v0.i.
package com.bitmovin.player.v0;

public final class i {
    public static dagger.internal.Provider<com.bitmovin.player.v0.h> a(Object... p) {
        return () -> new com.bitmovin.player.v0.h();
    }
}
