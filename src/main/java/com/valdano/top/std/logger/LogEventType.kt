/*
 * Names must match LogMessage.Level; loggerPushed maps them with valueOf.
 */
package com.valdano.top.std.logger

enum class LogEventType {
    Verbose,
    Debug,
    Info,
    Warning,
    Error,
    ConfigChanged
}
