// Stand-in for the video player SDK's internal factory d.j.
package com.bitmovin.player.d;

public final class j {
    public static dagger.internal.Provider<com.bitmovin.player.d.h> a(Object... p) {
        return () -> new com.bitmovin.player.d.h();
    }
}
