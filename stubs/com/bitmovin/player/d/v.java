// Stand-in for the video player SDK's internal factory d.v.
package com.bitmovin.player.d;

public final class v {
    public static dagger.internal.Provider<com.bitmovin.player.d.u> a(Object... p) {
        return () -> new com.bitmovin.player.d.u();
    }
}
