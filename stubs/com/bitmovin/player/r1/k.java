// Stand-in for the video player SDK's internal factory r1.k.
package com.bitmovin.player.r1;

public final class k {
    public static dagger.internal.Provider<com.bitmovin.player.r1.i> a(Object... p) {
        return () -> new com.bitmovin.player.r1.i();
    }
}
