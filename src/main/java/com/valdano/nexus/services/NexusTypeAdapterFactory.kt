/*
 * A Gson factory that requires every adapted class to have an explicit strategy. Arrays,
 * primitives, strings, boxed booleans and chars, numbers and Java maps, lists and sets return
 * null, so Gson's own adapters apply. @IDizable classes get a NexusIdizer. @Serializable classes
 * are delegated to NexusSerializableTypeAdapterFactory. @JsonAdapter classes are left to Gson, and
 * anything else throws.
 */
package com.valdano.nexus.services

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.JsonAdapter
import com.google.gson.reflect.TypeToken
import com.valdano.nexus.IDizable
import com.valdano.nexus.Serializable

class NexusTypeAdapterFactory : TypeAdapterFactory {
  private val serializableTypeAdapterFactory = NexusSerializableTypeAdapterFactory()
  private val safeTypes: List<Class<*>> = listOf(
    String::class.java,
    Boolean::class.javaObjectType,
    Char::class.javaObjectType,
    Number::class.java,
    MutableMap::class.java,
    MutableList::class.java,
    MutableSet::class.java
  )

  override fun <T> create(gson: Gson, token: TypeToken<T>): TypeAdapter<T>? {
    val rawType = token.rawType
    return when {
      rawType.isArray -> null
      rawType.isPrimitive -> null
      // isAssignableFrom also matches subtypes, so Integer or ArrayList pass as well.
      safeTypes.any { it.isAssignableFrom(rawType) } -> null
      // Only annotations declared on the class itself count. Because of the order, @IDizable wins
      // when a class has both it and @Serializable.
      rawType.declaredAnnotations.any { it is IDizable } -> NexusIdizer()
      rawType.declaredAnnotations.any { it is Serializable } -> serializableTypeAdapterFactory.create(gson, token)
      rawType.declaredAnnotations.any { it is JsonAdapter } -> null
      else -> throw IllegalStateException("No serialization strategy for $token. Either don't serialize this, or annotate it with @IDizable, @Serializable or @JsonAdapter.")
    }
  }
}
