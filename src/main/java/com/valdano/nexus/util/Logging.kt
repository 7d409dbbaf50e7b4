package com.valdano.nexus.util

import android.util.Log

/**
 * Where log output comes from, e.g. a service ("Service<login>").
 */
interface LogContext

fun namedContext(name: String): LogContext = object : LogContext {
  override fun toString() = name
}

enum class LogLevel(private val priority: Int) {
  Verbose(Log.VERBOSE),
  Debug(Log.DEBUG),
  Info(Log.INFO),
  Warn(Log.WARN),
  Error(Log.ERROR);

  fun logger(tag: String, msg: String) {
    Log.println(priority, tag, msg)
  }

  fun exceptionLogger(tag: String, msg: String, t: Throwable) {
    Log.println(priority, tag, msg + '\n' + Log.getStackTraceString(t))
  }
}

/**
 * Messages below this level are not logged.
 */
var minimumLogLevel: LogLevel = LogLevel.Info

fun tagFor(obj: Any): String = obj.javaClass.simpleName
