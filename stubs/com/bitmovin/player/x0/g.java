// Stand-in for the video player SDK's internal factory x0.g.
package com.bitmovin.player.x0;

public final class g {
    public static dagger.internal.Provider<com.bitmovin.player.x0.f> a(Object... p) {
        return () -> new com.bitmovin.player.x0.f();
    }
}
