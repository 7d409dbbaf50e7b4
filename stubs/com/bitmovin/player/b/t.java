// Stand-in for the video player SDK's internal factory b.t.
package com.bitmovin.player.b;

public final class t {
    public static dagger.internal.Provider<com.bitmovin.player.b.s> a(Object... p) {
        return () -> new com.bitmovin.player.b.s();
    }
}
