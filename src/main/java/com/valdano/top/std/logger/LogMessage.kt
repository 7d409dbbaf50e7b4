package com.valdano.top.std.logger

data class LogMessage(
    val message: String,
    val context: String,
    val contextDetail: String,
    val metadata: HashMap<String, Any>?,
    val level: Level
) {
    enum class Level {
        Verbose,
        Debug,
        Info,
        Warning,
        Error
    }
}

/**
 * Receives the messages a logger lets through.
 */
interface LogMessageListener {
    fun loggerPushed(message: LogMessage)
}

/**
 * A destination of log messages, fed by [LogProxy].
 */
interface LogTarget {
    fun dispatch(message: LogMessage)
}
