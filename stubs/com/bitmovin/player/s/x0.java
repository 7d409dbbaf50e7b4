// Stand-in for the video player SDK's internal factory s.x0.
package com.bitmovin.player.s;

public final class x0 {
    public static dagger.internal.Provider<com.bitmovin.player.i.r> a(Object... p) {
        return () -> new com.bitmovin.player.i.r();
    }
}
