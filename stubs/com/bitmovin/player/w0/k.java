// Stand-in for the video player SDK's internal factory w0.k.
package com.bitmovin.player.w0;

public final class k {
    public static dagger.internal.Provider<com.bitmovin.player.w0.j> a(Object... p) {
        return () -> new com.bitmovin.player.w0.j();
    }
}
