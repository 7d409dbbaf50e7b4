package com.valdano.top.player.errors

/** The parts of a player error's code, each kept as JS sends it; each joins [PlayerError.fullCode]. */
data class CategoryType(val type: String) {
    companion object {
        val Unknown = CategoryType("0")
        fun findByValue(value: String) = CategoryType(value)
    }
}

data class CategoryCode(val code: String) {
    companion object {
        val Unspecified = CategoryCode("0000")
        fun findByValue(value: String) = CategoryCode(value)
    }
}

data class Platform(val platform: String) {
    companion object {
        val Unknown = Platform("0")
        fun findByValue(value: String) = Platform(value)
    }
}

data class Domain(val domain: String) {
    companion object {
        val Unknown = Domain("00")
        fun findByValue(value: String) = Domain(value)
    }
}

data class ErrorSeverity(val level: String) {
    companion object {
        val Fatal = ErrorSeverity("fatal")
        fun findByValue(value: String) = ErrorSeverity(value)
    }
}

/** Free-form details of an error, kept as given. */
data class ErrorMetadata(val data: Map<String, Any?> = emptyMap()) {
    fun toMap(): Map<String, Any?> = data

    companion object {
        fun fromMap(data: Map<*, *>) =
            ErrorMetadata(data.entries.filter { it.key is String }.associate { it.key as String to it.value })
    }
}

/** Where a video engine error comes from: the player itself or the source (DRM). */
enum class MediaDomain(val value: String) {
    General("general"), DRM("drm")
}
