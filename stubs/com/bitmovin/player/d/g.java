// Stand-in for the video player SDK's internal factory d.g.
package com.bitmovin.player.d;

public final class g {
    public static dagger.internal.Provider<com.bitmovin.player.d.e> a(Object... p) {
        return () -> new com.bitmovin.player.d.e();
    }
}
