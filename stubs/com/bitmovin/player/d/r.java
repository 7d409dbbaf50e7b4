// Stand-in for the video player SDK's internal factory d.r.
package com.bitmovin.player.d;

public final class r {
    public static dagger.internal.Provider<com.bitmovin.player.d.q> a(Object... p) {
        return () -> new com.bitmovin.player.d.q();
    }
}
