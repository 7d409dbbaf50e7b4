// Stand-in for the video player SDK's internal player component interface r.m.
package com.bitmovin.player.r;

public interface m {
    com.bitmovin.player.api.Player getPlayer();

    h.a a();

    interface a {
        m a(android.content.Context context, com.bitmovin.player.api.PlayerConfig config, com.bitmovin.player.f.z dependencies);
    }
}
