// Stand-in for the video player SDK's internal factory s.z0.
package com.bitmovin.player.s;

public final class z0 {
    // No Cast framework on this machine: there is no CastContext to give.
    public static dagger.internal.Provider<com.google.android.gms.cast.framework.CastContext> a(Object... p) {
        return () -> null;
    }
}
