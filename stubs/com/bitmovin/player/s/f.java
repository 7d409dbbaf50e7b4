// Stand-in for the video player SDK's internal factory s.f.
package com.bitmovin.player.s;

public final class f {
    public static dagger.internal.Provider<android.os.Handler> a(Object... p) {
        return () -> new android.os.Handler(com.bitmovin.player.s.f.<android.os.Looper>at(p, 1));
    }
    @SuppressWarnings("unchecked")
    private static <T> T at(Object[] p, int i) { return ((javax.inject.Provider<T>) p[i]).get(); }
}
