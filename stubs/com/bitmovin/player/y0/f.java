// Stand-in for the video player SDK's internal factory y0.f.
package com.bitmovin.player.y0;

public final class f {
    public static dagger.internal.Provider<com.bitmovin.player.y0.e> a(Object... p) {
        return () -> new com.bitmovin.player.y0.e();
    }
}
