// Stand-in for the video player SDK's internal factory w0.e.
package com.bitmovin.player.w0;

public final class e {
    public static dagger.internal.Provider<com.bitmovin.player.w0.d> a(Object... p) {
        return () -> new com.bitmovin.player.w0.d();
    }
}
