// Stand-in for the video player SDK's internal factory t1.j.
package com.bitmovin.player.t1;

public final class j {
    public static dagger.internal.Provider<com.bitmovin.player.t1.i> a(Object... p) {
        return () -> new com.bitmovin.player.t1.i();
    }
}
