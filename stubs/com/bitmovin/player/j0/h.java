// Stand-in for the video player SDK's internal factory j0.h.
package com.bitmovin.player.j0;

public final class h {
    public static dagger.internal.Provider<com.bitmovin.player.j0.g> a(Object... p) {
        return () -> new com.bitmovin.player.j0.g();
    }
}
