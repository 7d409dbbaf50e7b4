// Stand-in for the video player SDK's internal factory n.v.
package com.bitmovin.player.n;

public final class v {
    public static dagger.internal.Provider<com.bitmovin.player.n.u> a(Object... p) {
        return () -> new com.bitmovin.player.n.u();
    }
}
