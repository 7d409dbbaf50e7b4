// Stand-in for the video player SDK's internal factory b1.b.
package com.bitmovin.player.b1;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.b1.a> a(Object... p) {
        return () -> new com.bitmovin.player.b1.a();
    }
}
