// Stand-in for the video player SDK's internal factory v0.k.
package com.bitmovin.player.v0;

public final class k {
    public static dagger.internal.Provider<com.bitmovin.player.v0.j> a(Object... p) {
        return () -> new com.bitmovin.player.v0.j();
    }
}
