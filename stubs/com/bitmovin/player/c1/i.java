// Stand-in for the video player SDK's internal factory c1.i.
package com.bitmovin.player.c1;

public final class i {
    public static dagger.internal.Provider<com.bitmovin.player.c1.h> a(Object... p) {
        return () -> new com.bitmovin.player.c1.h();
    }
}
