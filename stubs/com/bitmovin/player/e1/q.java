// Stand-in for the video player SDK's internal factory e1.q.
package com.bitmovin.player.e1;

public final class q {
    public static dagger.internal.Provider<com.bitmovin.player.e1.p> a(Object... p) {
        return () -> new com.bitmovin.player.e1.p();
    }
}
