/*
 * Converts playback settings between a typed object and a string-keyed map, with the nested enum
 * holding the key strings both directions use. toMap writes only the fields that are set, while
 * fromMap fills missing or wrongly typed entries with defaults, so a round trip turns unset fields
 * into concrete values.
 */
package com.valdano.top.player.config

data class PlaybackConfig(
    var volume: Double? = null,
    var muted: Boolean? = null,
    val autoPlay: Boolean? = null,
    val autoPlayOptions: PlaybackAutoPlayConfig? = null,
    val isPictureInPictureEnabled: Boolean? = null,
    var playbackSpeed: Double? = null
) {
    /**
     * Null fields are left out rather than stored as null, so a config with only muted = true
     * yields a one-entry map.
     */
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        volume?.let { map[PlaybackConfigKey.VOLUME.value] = it }

        muted?.let { map[PlaybackConfigKey.MUTED.value] = it }

        autoPlay?.let { map[PlaybackConfigKey.AUTO_PLAY.value] = it }

        // The nested options are stored as their own map, not as the object.
        autoPlayOptions?.let { map[PlaybackConfigKey.AUTO_PLAY_OPTIONS.value] = it.toMap() }

        isPictureInPictureEnabled?.let {
            map[PlaybackConfigKey.IS_PICTURE_IN_PICTURE_ENABLED.value] = it
        }

        playbackSpeed?.let { map .put(PlaybackConfigKey.PLAYBACK_SPEED.value, it) }

        return map
    }

    enum class PlaybackConfigKey(val value: String) {
        VOLUME("volume"),
        MUTED("muted"),
        AUTO_PLAY("autoPlay"),
        AUTO_PLAY_OPTIONS("autoPlayOptions"),
        IS_PICTURE_IN_PICTURE_ENABLED("isPictureInPictureEnabled"),
        PLAYBACK_SPEED("playbackSpeed")
    }

    companion object {

        /**
         * Defaults are volume 1.0, muted false, autoPlay true, picture-in-picture true and speed
         * 1.0, so only autoPlayOptions can come back null. Because of as?, an integer 1 stored for
         * volume is not a Double and also yields 1.0. The options entry uses a plain cast, so a
         * non-map value there throws ClassCastException.
         */
        fun fromMap(data: Map<*, *>): PlaybackConfig {
            return PlaybackConfig(
                volume = data[PlaybackConfigKey.VOLUME.value] as? Double ?: 1.0,
                muted = data[PlaybackConfigKey.MUTED.value] as? Boolean ?: false,
                autoPlay = data[PlaybackConfigKey.AUTO_PLAY.value] as? Boolean ?: true,
                autoPlayOptions = (data[PlaybackConfigKey.AUTO_PLAY_OPTIONS.value] as Map<*, *>?)?.let { PlaybackAutoPlayConfig.fromMap(
                    it
                ) },
                isPictureInPictureEnabled = data[PlaybackConfigKey.IS_PICTURE_IN_PICTURE_ENABLED.value] as? Boolean ?: true,
                playbackSpeed = data[PlaybackConfigKey.PLAYBACK_SPEED.value] as? Double ?: 1.0
            )
        }
    }

}
