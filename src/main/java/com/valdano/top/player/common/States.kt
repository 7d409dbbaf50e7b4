package com.valdano.top.player.common

/** The player's state, as the model's "playerState" string. */
enum class PlayerState(val value: String) {
    PENDING("pending"),
    LISTENING("listening");

    companion object {
        private val types = values().associateBy(PlayerState::value)
        fun findByValue(value: String) = types[value]
    }
}

/** The view's state, as the model's "viewState" string. */
enum class ViewState(val value: String) {
    PENDING("pending"),
    FULLSCREEN("fullscreen");

    companion object {
        private val types = values().associateBy(ViewState::value)
        fun findByValue(value: String) = types[value]
    }
}

/** The content's state, as the model's "contentState" string. */
enum class ContentState(val value: String) {
    PENDING("pending");

    companion object {
        private val types = values().associateBy(ContentState::value)
        fun findByValue(value: String) = types[value]
    }
}

/** The media's state, as the model's "mediaState" string. */
enum class MediaState(val value: String) {
    PENDING("pending");

    companion object {
        private val types = values().associateBy(MediaState::value)
        fun findByValue(value: String) = types[value]
    }
}

/** An ad break's state. */
enum class AdState(val value: String) {
    PENDING("pending");

    companion object {
        private val types = values().associateBy(AdState::value)
        fun findByValue(value: String) = types[value]
    }
}

/** Server-side ad insertion kinds, as the content entry's metadata "ssaiType". */
enum class SSAIType(val value: String) {
    AUDITUDE("auditude")
}
