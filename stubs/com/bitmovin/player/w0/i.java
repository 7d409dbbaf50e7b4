// Stand-in for the video player SDK's internal factory w0.i.
package com.bitmovin.player.w0;

public final class i {
    public static dagger.internal.Provider<com.bitmovin.player.w0.h> a(Object... p) {
        return () -> new com.bitmovin.player.w0.h();
    }
}
