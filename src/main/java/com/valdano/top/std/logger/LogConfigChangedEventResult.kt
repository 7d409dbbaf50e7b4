package com.valdano.top.std.logger

import com.valdano.top.std.events.BaseEventResult

/**
 * The logging settings of one source ("" is this native side).
 */
data class LogSourceConfig(
    val enabled: Boolean,
    val allowedLevels: Map<LogMessage.Level, Boolean>,
    val categories: Map<String, Boolean>
)

data class LogConfig(val sources: Map<String, LogSourceConfig>)

data class LogConfigChangedEventResult(val data: LogConfig) : BaseEventResult<LogEventType>()
