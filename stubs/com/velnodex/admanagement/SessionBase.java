// Stand-in for the SSAI ad SDK's session, the part holding the playback URL (null when the server gave none).
package com.velnodex.admanagement;

public abstract class SessionBase {
    private final String playbackUrl;

    SessionBase(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }
}
