// Stand-in for the video player SDK's internal factory o1.d.
package com.bitmovin.player.o1;

public final class d {
    public static dagger.internal.Provider<com.bitmovin.player.o1.c> a(Object... p) {
        return () -> new com.bitmovin.player.o1.c();
    }
}
