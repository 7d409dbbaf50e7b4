package com.valdano.top.std.blockcodable

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * BlockCodable is an encoding interface that converts an object
 * to and from a map through Gson.
 */
@Deprecated("Use com.valdano.top.std.serialization")
interface BlockCodable {
    fun encoded() : Map<String, Any> {
        val gson = Gson()
        // Gson parses into its generic map form here, so nested objects become maps and every
        // number comes back as a Double (an Int field 3 reads as 3.0).
        val json = gson.toJson(this)
        val typeToken = object : TypeToken<Any>() {}.type

        @Suppress("UNCHECKED_CAST")
        return gson.fromJson<Any>(json, typeToken) as Map<String, Any>
    }

    companion object {
        inline fun <reified T : BlockCodable> decoded(map: Map<String, Any>): T {
            val gson = Gson()
            val json = gson.toJson(map)
            // Reified T lets this TypeToken keep the caller's concrete type.
            val typeToken = object : TypeToken<T>() {}.type
            return gson.fromJson(json, typeToken)
        }
    }
}
