// Stand-in for the video player SDK's internal factory r1.g.
package com.bitmovin.player.r1;

public final class g {
    public static dagger.internal.Provider<com.bitmovin.player.r1.e> a(Object... p) {
        return () -> new com.bitmovin.player.r1.e();
    }
}
