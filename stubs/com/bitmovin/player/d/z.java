// Stand-in for the video player SDK's internal factory d.z.
package com.bitmovin.player.d;

public final class z {
    public static dagger.internal.Provider<com.bitmovin.player.d.y> a(Object... p) {
        return () -> new com.bitmovin.player.d.y();
    }
}
