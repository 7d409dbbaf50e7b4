// Stand-in for the video player SDK's internal factory o.f.
package com.bitmovin.player.o;

public final class f {
    public static dagger.internal.Provider<com.bitmovin.player.o.e> a(Object... p) {
        return () -> new com.bitmovin.player.o.e();
    }
}
