// Stand-in for the video player SDK's internal factory v.f.
package com.bitmovin.player.v;

public final class f {
    public static dagger.internal.Provider<com.bitmovin.player.v.e> a(Object... p) {
        return () -> new com.bitmovin.player.v.e();
    }
}
