/*
 * Wraps each value in a Message envelope before Gson encoding. On reading, it decodes with
 * wrapType(type) and returns the envelope's data, cast to T without a check.
 */
package com.valdano.nexus.services

import com.valdano.nexus.Serializer
import java.lang.reflect.Type

object GsonSerializer : Serializer {
  override fun serialize(data: Any?): String = gson.toJson(Message(data))

  override fun <T> deserialize(data: String, type: Type): T {
    val message: Message<*> = gson.fromJson(data, wrapType(type))
    @Suppress("UNCHECKED_CAST")
    return message.data as T
  }
}
