/*
 * Copies metadata entries whose keys start with the tcf. prefix into the default
 * SharedPreferences, with the prefix stripped from each key. Each value's runtime type picks the
 * editor call: strings are stored as strings, whole-number Doubles as ints, other Doubles as
 * floats, and anything else removes the key. All writes go through one editor that is applied once
 * at the end.
 */
package com.valdano.top.player.helpers

import android.app.Application
import androidx.preference.PreferenceManager
import com.valdano.top.player.helpers.KvpsHelper.SharedPreferencesDataType.DECIMAL
import com.valdano.top.player.helpers.KvpsHelper.SharedPreferencesDataType.INTEGER
import com.valdano.top.player.helpers.KvpsHelper.SharedPreferencesDataType.NULL
import com.valdano.top.player.helpers.KvpsHelper.SharedPreferencesDataType.STRING

class KvpsHelper {
    companion object {
        const val gdprKvpsPrefix = "tcf."

        fun processTCFKvps(
            metadata: Map<String, Any?>,
            application: Application?
        ) {
            val gdprKvps = mutableMapOf<String, Any?>()
            metadata.forEach { (key, value) ->
                if (key.startsWith(gdprKvpsPrefix)) {
                    gdprKvps[key] = value
                }
            }

            // With no matching keys or no Application, nothing is written.
            if (gdprKvps.isNotEmpty() && application != null) {
                storeTCFKvpsInSharedPreferences(gdprKvps, application)
            }
        }

        private fun storeTCFKvpsInSharedPreferences(
            gdprKvps: MutableMap<String, Any?>,
            application: Application
        ) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                application.applicationContext
            )
            val editor = sharedPreferences.edit()

            gdprKvps.forEach { entry ->
                val key = entry.key
                val value = entry.value

                when (getDataType(value)) {
                    STRING -> {
                        editor.putString(getGDPRkey(key), value as String)
                    }
                    INTEGER -> {
                        // Numbers arrive as Double, so for example 3.0 is stored as the int 3.
                        editor.putInt(getGDPRkey(key), (value as Double).toInt())
                    }
                    DECIMAL -> {
                        editor.putFloat(getGDPRkey(key), (value as Double).toFloat())
                    }
                    NULL -> {
                        // A null or unsupported value removes any earlier stored entry for that
                        // key.
                        editor.remove(getGDPRkey(key))
                    }
                }
            }

            // apply updates the in-memory preferences at once and saves them to disk in the
            // background.
            editor.apply()
        }

        private fun getDataType(value: Any?): SharedPreferencesDataType {
            return when {
                value is String -> {
                    STRING
                }
                value is Double -> {
                    // The fractional check runs on the Float form, so for example 2.0 becomes
                    // INTEGER and 2.5 becomes DECIMAL.
                    if (isInt(value.toFloat())) {
                        INTEGER
                    } else {
                        DECIMAL
                    }
                }
                value == null -> {
                    NULL
                }
                else -> NULL
            }
        }

        private fun getGDPRkey(userKey: String): String {
            // For example tcf.foo becomes foo; a key without the prefix is returned unchanged.
            return userKey.removePrefix(gdprKvpsPrefix)
        }

        private fun isInt(number: Float): Boolean {
            return number % 1 == 0f
        }
    }

    enum class SharedPreferencesDataType(val type: String) {
        INTEGER("Integer"),
        DECIMAL("Decimal"),
        STRING("String"),
        NULL("null")
    }
}
