// Stand-in for the video player SDK's internal factory e1.k.
package com.bitmovin.player.e1;

public final class k {
    public static dagger.internal.Provider<com.bitmovin.player.e1.j> a(Object... p) {
        return () -> new com.bitmovin.player.e1.j();
    }
}
