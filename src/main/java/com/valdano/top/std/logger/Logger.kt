/*
 * The logging interface that LogManagerImpl builds and reconfigures. A logger carries its context,
 * its level and category switches and its source, and it can make narrowed loggers through filter
 * and child.
 */
package com.valdano.top.std.logger

interface Logger {
    var context: String
    var contextDetail: String
    /**
     * Category name to on/off. LogManagerImpl's registerFilter adds missing ones as on.
     */
    var categories: Map<String, Boolean>
    var allowedLevels: Map<LogMessage.Level, Boolean>
    /**
     * Source name and that source's enabled flag; applyConfig pairs them as source to
     * config.enabled.
     */
    var source: Pair<String, Boolean>
    var enabled: Boolean
    var canBeEnabled: Boolean
    var filters: MutableList<String>

    fun verbose(message: String, payload: HashMap<String, Any>? = null)
    fun debug(message: String, payload: HashMap<String, Any>? = null)
    fun info(message: String, payload: HashMap<String, Any>? = null)
    fun warning(message: String, payload: HashMap<String, Any>? = null)
    fun error(message: String, payload: HashMap<String, Any>? = null)

    /**
     * LogManagerImpl calls this with all three values whenever the logger's source config changes.
     */
    fun updateConfig(
        allowedLevels: Map<LogMessage.Level, Boolean>? = null,
        categories: Map<String, Boolean>? = null,
        source: Pair<String, Boolean>? = null
    )

    fun filter(criteria: String): Logger
    fun child(contextDetail: String): Logger
}

/**
 * Settings for a new logger; unset ones come from its source's config (or its parent's values).
 */
data class LoggerOptions(
    val context: String? = null,
    val contextDetail: String? = null,
    val source: Pair<String, Boolean>? = null,
    val canBeEnabled: Boolean? = null,
    val categories: Map<String, Boolean>? = null,
    val allowedLevels: Map<LogMessage.Level, Boolean>? = null,
    val filters: MutableList<String>? = null
)
