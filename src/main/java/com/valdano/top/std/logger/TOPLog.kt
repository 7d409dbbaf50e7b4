/*
 * A facade over LogManagerImpl.shared that makes loggers, exposes the log events and reads and
 * writes the config under one fixed source key.
 */
package com.valdano.top.std.logger

/**
 * The entry point of logging: loggers, log events and the native source's config.
 */
object TOPLog {
    private const val SOURCE = ""

    val events: LogEvents
        get() = LogManagerImpl.shared.events

    /**
     * Reads false when the source has no config. Setting it goes through updateConfig, so
     * configChanged fires only on a real change.
     */
    var enabled: Boolean
        get() = LogManagerImpl.shared.getConfig(SOURCE)?.enabled ?: false
        set(value) = updateConfig(enabled = value)

    /**
     * Empty options, so every setting comes from the source config and name becomes the context.
     */
    fun getLogger(name: String): Logger = LogManagerImpl.shared.getLogger(name, LoggerOptions())

    fun getConfig(source: String): LogSourceConfig? = LogManagerImpl.shared.getConfig(source)

    fun updateConfig(
        enabled: Boolean? = null,
        allowedLevels: Map<LogMessage.Level, Boolean>? = null,
        categories: Map<String, Boolean>? = null
    ) {
        LogManagerImpl.shared.updateConfig(SOURCE, enabled, allowedLevels, categories)
    }
}
