// Stand-in for the video player SDK's internal factory f.j.
package com.bitmovin.player.f;

public final class j {
    public static dagger.internal.Provider<com.bitmovin.player.f.i> a(Object... p) {
        return () -> new com.bitmovin.player.f.i();
    }
}
