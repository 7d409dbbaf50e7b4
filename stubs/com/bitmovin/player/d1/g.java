// Stand-in for the video player SDK's internal factory d1.g.
package com.bitmovin.player.d1;

public final class g {
    public static dagger.internal.Provider<com.bitmovin.player.d1.f> a(Object... p) {
        return () -> new com.bitmovin.player.d1.f();
    }
}
