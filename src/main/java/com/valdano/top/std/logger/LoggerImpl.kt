/*
 * Filters and forwards log calls from one logger context to a listener. Each level method builds a
 * LogMessage only when the logger is enabled and the level is allowed. The enabled flag is derived
 * from canBeEnabled, the source flag and the category switches for the active filters, and is
 * recomputed whenever source, categories or canBeEnabled is set and once at construction. filter
 * and child produce derived loggers through LogManagerImpl.shared, starting from this logger's
 * settings and changing only the filter chain or the context detail.
 */
package com.valdano.top.std.logger

/**
 * Logger implementation that forwards enabled messages to a [LogMessageListener].
 */
internal class LoggerImpl(
    context: String,
    contextDetail: String,
    enabled: Boolean,
    categories: Map<String, Boolean>,
    allowedLevels: Map<LogMessage.Level, Boolean>,
    source: Pair<String, Boolean>,
    private val listener: LogMessageListener,
    filters: MutableList<String>
) : Logger {
    override var context: String = context

    override var contextDetail: String = contextDetail

    /**
     * Setting categories re-evaluates enabled, since category switches decide whether the active
     * filters pass.
     */
    override var categories: Map<String, Boolean> = categories
        set(value) {
            field = value
            applyFiltersAndToggle()
        }

    /**
     * Has no setter hook because levels are read on every send rather than folded into enabled.
     */
    override var allowedLevels: Map<LogMessage.Level, Boolean> = allowedLevels

    override var source: Pair<String, Boolean> = source
        set(value) {
            field = value
            applyFiltersAndToggle()
        }

    /**
     * This start value is replaced by the init block's first evaluation.
     */
    override var enabled: Boolean = true

    override var filters: MutableList<String> = filters

    /**
     * Takes the constructor's enabled argument; when false, enabled stays false whatever the
     * filters, categories or source say.
     */
    override var canBeEnabled: Boolean = enabled
        set(value) {
            field = value
            applyFiltersAndToggle()
        }

    /**
     * Declared after the properties above; applyFiltersAndToggle returns without doing anything
     * until init sets this flag.
     */
    private var canApplyFilters = false

    init {
        canApplyFilters = true
        applyFiltersAndToggle()
    }

    override fun verbose(message: String, payload: HashMap<String, Any>?) {
        sendMessageWithType(message, LogMessage.Level.Verbose, payload)
    }

    override fun debug(message: String, payload: HashMap<String, Any>?) {
        sendMessageWithType(message, LogMessage.Level.Debug, payload)
    }

    override fun info(message: String, payload: HashMap<String, Any>?) {
        sendMessageWithType(message, LogMessage.Level.Info, payload)
    }

    override fun warning(message: String, payload: HashMap<String, Any>?) {
        sendMessageWithType(message, LogMessage.Level.Warning, payload)
    }

    override fun error(message: String, payload: HashMap<String, Any>?) {
        sendMessageWithType(message, LogMessage.Level.Error, payload)
    }

    override fun updateConfig(
        allowedLevels: Map<LogMessage.Level, Boolean>?,
        categories: Map<String, Boolean>?,
        source: Pair<String, Boolean>?
    ) {
        // Levels are assigned first without side effects; source and categories each re-run
        // applyFiltersAndToggle, so supplying both evaluates it twice, with the second run seeing
        // both new values.
        allowedLevels?.let { this.allowedLevels = it }
        source?.let { this.source = it }
        categories?.let { this.categories = it }
    }

    override fun filter(criteria: String): Logger {
        // Each filter extends the last one with a dot, e.g. filters ["net"] and criteria "http"
        // give "net.http"; with no filters the criteria stands alone.
        val fullCriteria = filters.lastOrNull()?.let { "$it.$criteria" } ?: criteria
        LogManagerImpl.shared.registerFilter(fullCriteria, source.first)
        // A copy is extended, so this logger's own filters list is left unchanged.
        val updatedFilters = filters.toMutableList().apply { add(fullCriteria) }
        return createChildLogger(
            loggerOptions = LoggerOptions(
                filters = updatedFilters
            )
        )
    }

    override fun child(contextDetail: String): Logger {
        // A parent detail "Api" and child detail "Auth" combine to "Api | Auth"; an empty parent
        // detail gives just "Auth".
        val combinedContextDetail = if (this.contextDetail.isNotEmpty()) {
            "${this.contextDetail} | $contextDetail"
        } else {
            contextDetail
        }
        return createChildLogger(
            loggerOptions = LoggerOptions(
                contextDetail = combinedContextDetail
            )
        )
    }

    /**
     * Rules in order: canBeEnabled false disables; no filters means source.second alone decides;
     * otherwise every filter key present in categories must be true, together with source.second.
     */
    private fun applyFiltersAndToggle() {
        if (!canApplyFilters) return
        if (!canBeEnabled) {
            enabled = false
            return
        }
        if (filters.isEmpty()) {
            enabled = source.second
            return
        }
        enabled = true
        // Example: filters ["net", "net.http"], categories {net=true, net.http=false} and source
        // second true leave enabled true after "net" and false after "net.http", which ends the
        // loop; keys absent from categories are skipped and leave enabled as it was.
        filters.forEach { filterKey ->
            val filterEnabled = categories[filterKey] ?: return@forEach
            enabled = enabled && filterEnabled && source.second
            if (!enabled) {
                return
            }
        }
    }

    private fun sendMessageWithType(
        message: String,
        level: LogMessage.Level,
        metadata: HashMap<String, Any>?
    ) {
        // A level missing from allowedLevels counts as not allowed.
        val levelAllowed = allowedLevels[level] ?: false
        if (!enabled || !levelAllowed) return

        val logMessage = LogMessage(
            message = message,
            context = context,
            contextDetail = contextDetail,
            metadata = metadata,
            level = level
        )
        listener.loggerPushed(logMessage)
    }

    private fun createChildLogger(loggerOptions: LoggerOptions): Logger {
        // Any option left null is taken from this logger; allowedLevels and filters are copied
        // into new mutable collections, while categories is passed as the same map.
        val options = LoggerOptions(
            context = loggerOptions.context ?: context,
            source = loggerOptions.source ?: source,
            contextDetail = loggerOptions.contextDetail ?: contextDetail,
            canBeEnabled = loggerOptions.canBeEnabled ?: canBeEnabled,
            categories = loggerOptions.categories ?: categories,
            allowedLevels = loggerOptions.allowedLevels ?: allowedLevels.toMutableMap(),
            filters = loggerOptions.filters ?: filters.toMutableList()
        )
        // The child is obtained through the shared manager using this logger's context together
        // with the merged options.
        return LogManagerImpl.shared.getLogger(context, options)
    }
}
