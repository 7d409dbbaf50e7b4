package com.valdano.top.player.errors

/** The parts of a player error's code; each joins [PlayerError.code_2]. */
enum class CategoryType(val type: String) {
    Unknown("0");

    companion object {
        private val types = values().associateBy(CategoryType::type)
        fun findByValue(value: String) = types[value]
    }
}

enum class CategoryCode(val code: String) {
    Unspecified("0000");

    companion object {
        private val types = values().associateBy(CategoryCode::code)
        fun findByValue(value: String) = types[value]
    }
}

enum class Platform(val platform: String) {
    Unknown("0");

    companion object {
        private val types = values().associateBy(Platform::platform)
        fun findByValue(value: String) = types[value]
    }
}

enum class Domain(val domain: String) {
    Unknown("00");

    companion object {
        private val types = values().associateBy(Domain::domain)
        fun findByValue(value: String) = types[value]
    }
}

enum class ErrorSeverity(val level: String) {
    Fatal("fatal");

    companion object {
        private val types = values().associateBy(ErrorSeverity::level)
        fun findByValue(value: String) = types[value]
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
