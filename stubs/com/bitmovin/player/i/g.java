// Stand-in for the video player SDK's internal factory i.g.
package com.bitmovin.player.i;

public final class g {
    public static dagger.internal.Provider<com.bitmovin.player.i.f> a(Object... p) {
        return () -> new com.bitmovin.player.i.f();
    }
}
