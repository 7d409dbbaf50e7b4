// Stand-in for the video player SDK's internal factory c1.f.
package com.bitmovin.player.c1;

public final class f {
    public static dagger.internal.Provider<com.bitmovin.player.c1.e> a(Object... p) {
        return () -> new com.bitmovin.player.c1.e();
    }
}
