// Stand-in for the video player SDK's internal factory a.d.
package com.bitmovin.player.a;

public final class d {
    public static dagger.internal.Provider<com.bitmovin.player.a.b> a(Object... p) {
        return () -> new com.bitmovin.player.a.b(at(p, 0), at(p, 1), at(p, 4));
    }
    @SuppressWarnings("unchecked")
    private static <T> T at(Object[] p, int i) { return ((javax.inject.Provider<T>) p[i]).get(); }
}
