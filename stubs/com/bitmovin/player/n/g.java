// Stand-in for the video player SDK's internal factory n.g.
package com.bitmovin.player.n;

public final class g {
    public static dagger.internal.Provider<com.bitmovin.player.n.f> a(Object... p) {
        return () -> new com.bitmovin.player.n.f();
    }
}
