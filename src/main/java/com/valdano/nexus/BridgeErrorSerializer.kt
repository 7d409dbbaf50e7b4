/*
 * Lets Gson write a BridgeError by hand, so only its type code, message and data appear.
 */
package com.valdano.nexus

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Writes a BridgeError as {"code", "message", "data"}.
 */
internal class BridgeErrorSerializer : JsonSerializer<BridgeError> {
    override fun serialize(src: BridgeError, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonObject().apply {
            addProperty("code", src.type.code)
            addProperty("message", src.message)
            // Goes through the context, so Gson's registered adapters apply to the data.
            add("data", context.serialize(src.data))
        }
}
