// Stand-in for the video player SDK's internal factory h0.f.
package com.bitmovin.player.h0;

public final class f {
    public static dagger.internal.Provider<com.bitmovin.player.h0.e> a(Object... p) {
        return () -> new com.bitmovin.player.h0.e();
    }
}
