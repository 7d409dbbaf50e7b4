// Stand-in for the video player SDK's internal factory t.l.
package com.bitmovin.player.t;

public final class l {
    public static dagger.internal.Provider<com.bitmovin.player.t.j> a(Object... p) {
        return () -> new com.bitmovin.player.t.j();
    }
}
