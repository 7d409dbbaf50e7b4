// Stand-in for the video player SDK's internal factory s.d1.
package com.bitmovin.player.s;

public final class d1 {
    public static dagger.internal.Provider<com.bitmovin.player.u.q> a(Object... p) {
        return () -> new com.bitmovin.player.u.q();
    }
}
