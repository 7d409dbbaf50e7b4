// Stand-in for the video player SDK's internal factory s.h.
package com.bitmovin.player.s;

public final class h {
    public static dagger.internal.Provider<android.content.SharedPreferences> a(Object... p) {
        return () -> com.bitmovin.player.s.h.<android.content.Context>at(p, 1).getSharedPreferences("player", android.content.Context.MODE_PRIVATE);
    }
    @SuppressWarnings("unchecked")
    private static <T> T at(Object[] p, int i) { return ((javax.inject.Provider<T>) p[i]).get(); }
}
