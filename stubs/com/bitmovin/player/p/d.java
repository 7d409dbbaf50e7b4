// Stand-in for the video player SDK's internal factory p.d.
package com.bitmovin.player.p;

public final class d {
    public static dagger.internal.Provider<com.bitmovin.player.p.c> a(Object... p) {
        return () -> new com.bitmovin.player.p.c();
    }
}
