/*
 * Keeps one LogSourceConfig per source name under the instance lock, makes loggers from those
 * configs and holds them weakly, so a config change reaches every live logger of that source.
 * Messages enter through loggerPushed, from loggers or from sendSharedMessage. Each goes to the
 * proxy first and then to the event signal of its level. A config change dispatches configChanged
 * with a snapshot of all sources once the lock is released.
 */
package com.valdano.top.std.logger

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap

/**
 * Makes the loggers, holds each source's config and sends what the loggers let through to the
 * targets and to the log events.
 */
class LogManagerImpl internal constructor(private val proxy: LogProxy) : LogMessageListener {

    /**
     * The signals every message and config change is dispatched on; TOPLog exposes the shared
     * instance's events.
     */
    val events = LogEvents()

    /**
     * Each source starts off, with every level allowed and no categories; "" is this native side.
     */
    private val defaultConfig = LogSourceConfig(false, LogMessage.Level.values().associateWith { true }, emptyMap())
    /**
     * Seeded with the key TOPLog uses; sourceConfig adds any other source with defaultConfig the
     * first time it is used.
     */
    private val sources = mutableMapOf("" to defaultConfig)
    /**
     * Weak keys: a logger no one else holds drops out, so applyConfig updates only loggers still
     * in use. It is read and written only under the instance lock.
     */
    private val loggers: MutableSet<LoggerImpl> = Collections.newSetFromMap(WeakHashMap())

    /**
     * Unlike getLogger, this creates no entry, so a source never used gives null.
     */
    fun getConfig(source: String): LogSourceConfig? = synchronized(this) { sources[source] }

    fun getLogger(context: String, options: LoggerOptions): Logger = synchronized(this) {
        // Looks up the config of options.source's name, creating it with the defaults if it is
        // absent, even though options.source itself is then used as given.
        val config = sourceConfig(options.source?.first ?: "")
        // Each set option overrides the source config. canBeEnabled feeds the enabled argument and
        // defaults to true.
        LoggerImpl(
            context = options.context ?: context,
            contextDetail = options.contextDetail ?: "",
            enabled = options.canBeEnabled ?: true,
            categories = options.categories ?: config.categories,
            allowedLevels = options.allowedLevels ?: config.allowedLevels,
            source = options.source ?: ("" to config.enabled),
            listener = this,
            filters = options.filters ?: mutableListOf()
        ).also { loggers.add(it) }
    }

    /**
     * Gives the criteria a category of the source, on unless set otherwise.
     */
    fun registerFilter(criteria: String, source: String) = synchronized(this) {
        // Only an absent category is added, switched on. An existing entry, on or off, is kept,
        // and no configChanged is dispatched from here.
        val config = sourceConfig(source)
        if (!config.categories.containsKey(criteria)) {
            applyConfig(source, config.copy(categories = config.categories + (criteria to true)))
        }
    }

    /**
     * Changes a source's config, updates its loggers and dispatches configChanged when it changed.
     */
    fun updateConfig(
        source: String,
        enabled: Boolean?,
        allowedLevels: Map<LogMessage.Level, Boolean>?,
        categories: Map<String, Boolean>?
    ) {
        // Example: on a default source, updateConfig(s, true, null, null) turns enabled from false
        // to true and keeps levels and categories. Repeating the same call changes nothing.
        val changed = synchronized(this) {
            val config = sourceConfig(source)
            val updated = LogSourceConfig(
                enabled = enabled ?: config.enabled,
                allowedLevels = allowedLevels ?: config.allowedLevels,
                categories = categories ?: config.categories
            )
            // Data-class equality: a call that changes nothing returns from updateConfig without
            // applying or dispatching anything.
            if (updated == config) return
            applyConfig(source, updated)
            // Copy of the map, so listeners get the state as of this change.
            LogConfig(sources.toMap())
        }
        // Runs after the lock is released, so listeners that call back into the manager do not run
        // under it.
        events.configChanged.dispatch(LogConfigChangedEventResult(changed))
    }

    /**
     * Takes in a message from the JS side.
     */
    fun sendSharedMessage(message: SharedLogMessage) {
        // Case-insensitive match on the level name: "WARNING" gives Warning, and an unknown type
        // such as "fatal" falls back to Info. Metadata is always null here.
        val level = LogMessage.Level.values().find { it.name.equals(message.type, ignoreCase = true) }
            ?: LogMessage.Level.Info
        loggerPushed(LogMessage(message.message, message.context, message.contextDetail, null, level))
    }

    override fun loggerPushed(message: LogMessage) {
        // Not synchronized. Targets get the message before the level's signal listeners do.
        proxy.push(message)
        // valueOf throws if LogEventType lacks a constant with this level's name.
        val type = LogEventType.valueOf(message.level.name)
        val signal = when (message.level) {
            LogMessage.Level.Verbose -> events.verbose
            LogMessage.Level.Debug -> events.debug
            LogMessage.Level.Info -> events.info
            LogMessage.Level.Warning -> events.warning
            LogMessage.Level.Error -> events.error
        }
        signal.dispatch(LogEventResult(type, message))
    }

    /**
     * Stores defaultConfig for a source not seen before. Callers hold the lock.
     */
    private fun sourceConfig(source: String): LogSourceConfig = sources.getOrPut(source) { defaultConfig }

    private fun applyConfig(source: String, config: LogSourceConfig) {
        sources[source] = config
        // Loggers are matched by the name in their source pair and are given the new levels,
        // categories and enabled flag.
        loggers.filter { it.source.first == source }.forEach {
            it.updateConfig(config.allowedLevels, config.categories, source to config.enabled)
        }
    }

    companion object {
        /**
         * One process-wide manager that writes to the Android log; TOPLog goes through it.
         */
        val shared = LogManagerImpl(LogProxy(listOf(AndroidLogTarget())))
    }
}

/**
 * Writes messages to the Android log, tagged with their context.
 */
internal class AndroidLogTarget : LogTarget {
    /**
     * Example: context "Net", contextDetail "dns", message "up" and metadata {ms=3} log "[dns] up
     * {ms=3}" under tag Net. An empty detail and null metadata leave just the message.
     */
    override fun dispatch(message: LogMessage) {
        val priority = when (message.level) {
            LogMessage.Level.Verbose -> Log.VERBOSE
            LogMessage.Level.Debug -> Log.DEBUG
            LogMessage.Level.Info -> Log.INFO
            LogMessage.Level.Warning -> Log.WARN
            LogMessage.Level.Error -> Log.ERROR
        }
        val detail = if (message.contextDetail.isEmpty()) "" else "[${message.contextDetail}] "
        Log.println(priority, message.context, detail + message.message + (message.metadata?.let { " $it" } ?: ""))
    }
}
