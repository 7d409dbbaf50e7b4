package com.valdano.top.player.common.model

/**
 * A model value that takes EXTEND updates: the partial map's entries are merged into it.
 */
interface UpdatableModelValue {
    fun updateFromPartialMap(data: Map<*, *>)
}
