// Stand-in for the video player SDK's internal factory w0.g.
package com.bitmovin.player.w0;

public final class g {
    public static dagger.internal.Provider<com.bitmovin.player.w0.f> a(Object... p) {
        return () -> new com.bitmovin.player.w0.f();
    }
}
