package com.valdano.top.player.mocks.helpers

import com.valdano.top.player.config.PlayConfig

object MocksHelpers {
    /** Mocks apply only when the debug config turns them on. */
    fun mocksEnabled(config: PlayConfig): Boolean = config.debugConfig?.enableMocks == true
}
