// Stand-in for the video player SDK's internal factory f.u.
package com.bitmovin.player.f;

public final class u {
    public static dagger.internal.Provider<com.bitmovin.player.f.s> a(Object... p) {
        return () -> new com.bitmovin.player.f.s();
    }
}
