package com.valdano.top.std.logger

import com.valdano.top.std.events.BaseEventResult

/**
 * Data class carrying log event information.
 */
data class LogEventResult(
    val eventType: LogEventType,
    val message: LogMessage
) : BaseEventResult<LogEventType>()
