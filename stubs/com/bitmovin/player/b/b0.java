// Stand-in for the video player SDK's internal factory b.b0.
package com.bitmovin.player.b;

public final class b0 {
    public static dagger.internal.Provider<com.bitmovin.player.b.z> a(Object... p) {
        return () -> new com.bitmovin.player.b.z();
    }
}
