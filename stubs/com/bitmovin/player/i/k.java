// Stand-in for the video player SDK's internal factory i.k.
package com.bitmovin.player.i;

public final class k {
    public static dagger.internal.Provider<com.bitmovin.player.i.i> a(Object... p) {
        return () -> new com.bitmovin.player.i.i();
    }
}
