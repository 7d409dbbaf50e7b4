// Stand-in for the video player SDK's internal factory b.w.
package com.bitmovin.player.b;

public final class w {
    public static dagger.internal.Provider<com.bitmovin.player.b.v> a(Object... p) {
        return () -> new com.bitmovin.player.b.v();
    }
}
