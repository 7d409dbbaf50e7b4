// Stand-in for the video player SDK's internal factory n.j.
package com.bitmovin.player.n;

public final class j {
    public static dagger.internal.Provider<com.bitmovin.player.n.h> a(Object... p) {
        return () -> new com.bitmovin.player.n.h();
    }
}
