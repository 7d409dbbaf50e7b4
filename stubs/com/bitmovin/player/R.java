// Stand-in for the video player SDK's resources: its app_name is the host app's name, none here, so the framework's "Unknown".
package com.bitmovin.player;

public final class R {
    public static final class string {
        public static final int app_name = android.R.string.unknownName;
    }
}
