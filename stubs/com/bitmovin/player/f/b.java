// Stand-in for the video player SDK's internal config service f.b: the player's context and config.
package com.bitmovin.player.f;

public class b implements com.bitmovin.player.core.ConfigService {
    public final android.content.Context context;
    private final com.bitmovin.player.api.PlayerConfig playerConfig;

    public b(android.content.Context context, com.bitmovin.player.api.PlayerConfig playerConfig) {
        this.context = context;
        this.playerConfig = playerConfig;
    }

    @Override
    public com.bitmovin.player.api.PlayerConfig getPlayerConfig() {
        return playerConfig;
    }
}
