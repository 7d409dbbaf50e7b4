/*
 * Forwards level-specific messages to Android's Log under one tag, each prefixed with the caller's
 * class, method and line. Nothing is logged until isEnabled is true, and each enabled call builds
 * the prefix from a fresh stack trace.
 */
package com.bitmovin.player.integration.velnodex

import android.util.Log

object BitLog {
    private val TAG = BitLog::class.java.simpleName
    var isEnabled: Boolean = false

    /*
     * Get the current Method information : ClassName:MethodName:LineNumber
     * */
    private val stackTraceInfo: String
        get() {
            val stackTrace = Exception().stackTrace
            // Frame 0 is this getter and frame 1 the logging method, so frame 2 is their caller;
            // shorter traces give an empty prefix.
            return if (stackTrace.size > 2) {
                var className = stackTrace[2].className
                className = className.substring(className.lastIndexOf(".") + 1).trim { it <= ' ' }
                // Cutting at the first $ reduces Outer$Inner or a lambda class to Outer.
                if (className.contains("$")) {
                    className = className.substring(0, className.indexOf("$"))
                }
                "[" + className +
                    ":" + stackTrace[2].methodName +
                    ":" + stackTrace[2].lineNumber + "]"
            } else {
                ""
            }
        }

    fun d(message: String) {
        if (isEnabled) {
            Log.d(TAG, stackTraceInfo + " -> " + message)
        }
    }

    fun e(message: String) {
        if (isEnabled) {
            Log.e(TAG, stackTraceInfo + " -> " + message)
        }
    }

    fun i(message: String) {
        if (isEnabled) {
            Log.i(TAG, stackTraceInfo + " -> " + message)
        }
    }

    fun wtf(message: String) {
        if (isEnabled) {
            Log.wtf(TAG, stackTraceInfo + " -> " + message)
        }
    }

    fun v(message: String) {
        if (isEnabled) {
            Log.v(TAG, stackTraceInfo + " -> " + message)
        }
    }
}
