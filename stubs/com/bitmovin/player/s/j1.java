// Stand-in for the video player SDK's internal factory s.j1.
package com.bitmovin.player.s;

public final class j1 {
    public static dagger.internal.Provider<com.bitmovin.player.api.vr.VrRenderer> a(Object... p) {
        return () -> new com.bitmovin.player.api.vr.VrRenderer();
    }
}
