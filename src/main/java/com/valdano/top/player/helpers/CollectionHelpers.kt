/*
 * Looks up a value in nested maps by a dot-separated key path, recursing one map level per path
 * segment.
 */
package com.valdano.top.player.helpers

class CollectionHelpers {
    companion object {

        /**
         * Example usage:
         *      val map = mapOf("customKvps" to mapOf("ScreenOrientation" to "landscape"))
         *      getNestedObject(map, "customKvps.ScreenOrientation")
         */
        fun getNestedObject(map: Map<*, *>, path: String): Any? {
            val keys = path.split(".")
            return if (keys.size > 1) {
                val firstKey = keys[0]
                if (map[firstKey] != null) {
                    // Each intermediate value must be a Map or the cast throws; a missing key at
                    // any level yields null.
                    getNestedObject(map[firstKey] as Map<*, *>, path.substringAfter("."))
                } else {
                    null
                }
            } else {
                map[keys[0]]
            }
        }

    }

}
