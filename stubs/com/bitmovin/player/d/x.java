// Stand-in for the video player SDK's internal factory d.x.
package com.bitmovin.player.d;

public final class x {
    public static dagger.internal.Provider<com.bitmovin.player.d.w> a(Object... p) {
        return () -> new com.bitmovin.player.d.w();
    }
}
