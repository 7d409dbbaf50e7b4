// Stand-in for the video player SDK's internal factory f.c.
package com.bitmovin.player.f;

public final class c {
    public static dagger.internal.Provider<com.bitmovin.player.f.b> a(Object... p) {
        return () -> new com.bitmovin.player.f.b(at(p, 0), at(p, 1));
    }
    @SuppressWarnings("unchecked")
    private static <T> T at(Object[] p, int i) { return ((javax.inject.Provider<T>) p[i]).get(); }
}
