// Stand-in for the video player SDK's internal factory o1.b.
package com.bitmovin.player.o1;

public final class b {
    public static dagger.internal.Provider<com.bitmovin.player.o1.a> a(Object... p) {
        return () -> new com.bitmovin.player.o1.a();
    }
}
