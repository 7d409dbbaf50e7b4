// Stand-in for the video player SDK's internal source component interface r.r.
package com.bitmovin.player.r;

public interface r {
    com.bitmovin.player.f.x0 a();

    interface a {
        r a(String sourceId, com.bitmovin.player.u.a sourceEventCallback);
    }
}
