// Stand-in for the video player SDK's internal factory j0.k.
package com.bitmovin.player.j0;

public final class k {
    public static dagger.internal.Provider<com.bitmovin.player.j0.j> a(Object... p) {
        return () -> new com.bitmovin.player.j0.j();
    }
}
