// Stand-in for the video player SDK's internal factory p.b.
package com.bitmovin.player.p;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.p.a> a(Object... p) {
        return () -> new com.bitmovin.player.p.a();
    }
}
