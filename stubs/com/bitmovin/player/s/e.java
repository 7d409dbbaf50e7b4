// Stand-in for the video player SDK's internal factory s.e.
package com.bitmovin.player.s;

public final class e {
    public static dagger.internal.Provider<android.content.res.AssetManager> a(Object... p) {
        return () -> com.bitmovin.player.s.e.<android.content.Context>at(p, 1).getAssets();
    }
    @SuppressWarnings("unchecked")
    private static <T> T at(Object[] p, int i) { return ((javax.inject.Provider<T>) p[i]).get(); }
}
