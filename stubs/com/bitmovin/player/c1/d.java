// Stand-in for the video player SDK's internal factory c1.d.
package com.bitmovin.player.c1;

public final class d {
    public static dagger.internal.Provider<com.bitmovin.player.c1.c> a(Object... p) {
        return () -> new com.bitmovin.player.c1.c();
    }
}
