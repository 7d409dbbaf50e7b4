// Stand-in for the video player SDK's internal factory c.j.
package com.bitmovin.player.c;

public final class j {
    public static dagger.internal.Provider<com.bitmovin.player.c.i> a(Object... p) {
        return () -> new com.bitmovin.player.c.i();
    }
}
