// Stand-in for the video player SDK's internal factory c1.l.
package com.bitmovin.player.c1;

public final class l {
    public static dagger.internal.Provider<com.bitmovin.player.c1.j> a(Object... p) {
        return () -> new com.bitmovin.player.c1.j();
    }
}
