package com.valdano.top.std.hook.events

/**
 * A hook's result, sent over the bridge as a map.
 */
interface HookEventResult {
    fun toMap(): Map<String, Any?>
}

/**
 * Reads a hook's result back from its map, giving null when the map does not hold one.
 */
interface HookEventResultParser {
    fun fromMap(data: Map<*, *>): HookEventResult?
}
