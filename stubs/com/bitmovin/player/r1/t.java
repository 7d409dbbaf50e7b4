// Stand-in for the video player SDK's internal factory r1.t.
package com.bitmovin.player.r1;

public final class t {
    public static dagger.internal.Provider<com.bitmovin.player.r1.r> a(Object... p) {
        return () -> new com.bitmovin.player.r1.r();
    }
}
