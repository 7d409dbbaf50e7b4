// Stand-in for the video player SDK's internal factory n.b0.
package com.bitmovin.player.n;

public final class b0 {
    public static dagger.internal.Provider<com.bitmovin.player.n.z> a(Object... p) {
        return () -> new com.bitmovin.player.n.z();
    }
}
