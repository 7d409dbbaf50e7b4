// Stand-in for the video player SDK's internal factory v0.f.
package com.bitmovin.player.v0;

public final class f {
    public static dagger.internal.Provider<com.bitmovin.player.v0.e> a(Object... p) {
        return () -> new com.bitmovin.player.v0.e();
    }
}
