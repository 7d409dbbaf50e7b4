package com.valdano.top.player.lifecycle

/**
 * This class contains the definitions of the possible lifecycle state results from
 * lifecycle events.
 */
enum class PlayerLifecycleState(
    /**
     * The string value of the player lifecycle state
     */
    val value: String) {
    /**
     * This will continue the playback
     */
    Continue("continue"),

    /**
     * This will pause the playback
     */
    Pause("pause"),

    /**
     * This will unload the playback
     */
    Unload("unload");

    companion object {
        /**
         * Built once from every constant, keyed by its string value.
         */
        private val types: Map<String, PlayerLifecycleState> = PlayerLifecycleState.values().associateBy {
            it.value
        }

        /**
         * The match is exact and case-sensitive. Unknown strings give null.
         */
        fun findByValue(value: String): PlayerLifecycleState? = types[value]
    }
}
