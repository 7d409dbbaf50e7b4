/*
 * Writes Android log messages under one tag, each prefixed with the caller's class, method and
 * line, and only while isEnabled is true.
 */
package com.bitmovin.player.integration.util

import android.util.Log

object BitLog {
    private val TAG = BitLog::class.java.simpleName

    var isEnabled: Boolean = false

    private fun getStackTraceInfo(): String {
        val stackTrace = Exception().stackTrace
        if (stackTrace.size > 2) {
            val className = stackTrace[2].className
            val classNameSplit = className.substring(className.lastIndexOf(".") + 1).trim { it <= ' ' }
            val classNameFiltered = if(classNameSplit.contains("$")) {
                classNameSplit.substring(0, classNameSplit.indexOf("$"))
            } else classNameSplit
            return "[" + classNameFiltered + ":" + stackTrace[2].methodName + ":" + stackTrace[2].lineNumber + "]"
        }
        // An empty prefix is used when the stack is too short to reach the caller.
        return ""
    }

    fun d(message: String) {
        if(isEnabled) Log.d(TAG, getStackTraceInfo() + " -> " + message)
    }

    fun e(message: String) {
        if(isEnabled) Log.e(TAG, getStackTraceInfo() + " -> " + message)
    }

    fun i(message: String) {
        if(isEnabled) Log.i(TAG, getStackTraceInfo() + " -> " + message)
    }

    fun wtf(message: String) {
        if(isEnabled) Log.wtf(TAG, getStackTraceInfo() + " -> " + message)
    }

    fun v(message: String) {
        if(isEnabled) Log.v(TAG, getStackTraceInfo() + " -> " + message)
    }
}
