// Stand-in for the video player SDK's internal playlist component interface r.h.
package com.bitmovin.player.r;

public interface h {
    com.bitmovin.player.f.a1 b();

    com.bitmovin.player.f.q0 c();

    r.a a();

    interface a {
        h a(com.bitmovin.player.api.playlist.PlaylistConfig config);
    }
}
