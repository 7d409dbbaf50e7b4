package com.valdano.top.std.logger

/**
 * A log message sent from the JS side (`log::events`); type names a [LogMessage.Level].
 */
data class SharedLogMessage(
    val time: Double,
    val type: String,
    val context: String,
    val contextDetail: String,
    val message: String
)
