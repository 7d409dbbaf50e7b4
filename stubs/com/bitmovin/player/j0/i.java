// Stand-in for the video player SDK's internal factory j0.i.
package com.bitmovin.player.j0;

public final class i {
    public static dagger.internal.Provider<com.bitmovin.player.j0.f> a(Object... p) {
        return () -> new com.bitmovin.player.j0.f();
    }
}
