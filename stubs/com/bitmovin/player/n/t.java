// Stand-in for the video player SDK's internal factory n.t.
package com.bitmovin.player.n;

public final class t {
    public static dagger.internal.Provider<com.bitmovin.player.n.s> a(Object... p) {
        return () -> new com.bitmovin.player.n.s();
    }
}
