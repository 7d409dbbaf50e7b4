// Stand-in for the video player SDK's internal factory u.g.
package com.bitmovin.player.u;

public final class g {
    public static dagger.internal.Provider<com.bitmovin.player.u.f> a(Object... p) {
        return () -> new com.bitmovin.player.u.f();
    }
}
