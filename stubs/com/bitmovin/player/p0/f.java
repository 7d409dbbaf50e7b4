// Stand-in for the video player SDK's internal factory p0.f.
package com.bitmovin.player.p0;

public final class f {
    public static dagger.internal.Provider<com.bitmovin.player.p0.e> a(Object... p) {
        return () -> new com.bitmovin.player.p0.e();
    }
}
