// Stand-in for the video player SDK's internal factory t.g.
package com.bitmovin.player.t;

public final class g {
    public static dagger.internal.Provider<com.bitmovin.player.t.f> a(Object... p) {
        return () -> new com.bitmovin.player.t.f();
    }
}
