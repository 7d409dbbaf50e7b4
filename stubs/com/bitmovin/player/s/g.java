// Stand-in for the video player SDK's internal factory s.g.
package com.bitmovin.player.s;

public final class g {
    public static dagger.internal.Provider<android.os.Looper> a(Object... p) {
        return () -> com.bitmovin.player.s.g.<android.content.Context>at(p, 1).getMainLooper();
    }
    @SuppressWarnings("unchecked")
    private static <T> T at(Object[] p, int i) { return ((javax.inject.Provider<T>) p[i]).get(); }
}
