// Stand-in for the video player SDK's internal factory b1.g.
package com.bitmovin.player.b1;

public final class g {
    public static dagger.internal.Provider<com.bitmovin.player.b1.e> a(Object... p) {
        return () -> new com.bitmovin.player.b1.e();
    }
}
