// Stand-in for the video player SDK's internal factory f.n.
package com.bitmovin.player.f;

public final class n {
    public static dagger.internal.Provider<com.bitmovin.player.f.m> a(Object... p) {
        return () -> new com.bitmovin.player.f.m();
    }
}
