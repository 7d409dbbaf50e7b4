// Stand-in for the video player SDK's ExoPlayer fork: its utilities (the user agent).
package com.bitmovin.android.exoplayer2.util;

public final class Util {
    public static String getUserAgent(android.content.Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            version = "?";
        }
        return applicationName + "/" + version + " (Linux;Android " + android.os.Build.VERSION.RELEASE + ")";
    }
}
