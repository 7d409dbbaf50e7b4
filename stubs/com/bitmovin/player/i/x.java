// Stand-in for the video player SDK's internal factory i.x.
package com.bitmovin.player.i;

public final class x {
    public static dagger.internal.Provider<com.bitmovin.player.i.v> a(Object... p) {
        return () -> new com.bitmovin.player.i.v();
    }
}
