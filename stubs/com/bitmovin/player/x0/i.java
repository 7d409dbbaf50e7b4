// Stand-in for the video player SDK's internal factory x0.i.
package com.bitmovin.player.x0;

public final class i {
    public static dagger.internal.Provider<com.bitmovin.player.x0.h> a(Object... p) {
        return () -> new com.bitmovin.player.x0.h();
    }
}
