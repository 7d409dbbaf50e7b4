package com.valdano.nexus.services

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.valdano.nexus.util.WeakCache
import java.lang.reflect.Type

private val nexusTypeAdapterFactory = NexusTypeAdapterFactory()

/**
 * The Gson that all bridge traffic goes through; NexusTypeAdapterFactory decides what may cross.
 */
val gson: Gson = GsonBuilder().registerTypeAdapterFactory(nexusTypeAdapterFactory).create()

/**
 * Holds the @IDizable objects that have crossed the bridge, by the id they crossed as.
 */
val idizedReferencePool = WeakCache()

/**
 * The type of Message<type>.
 */
fun wrapType(type: Type): Type = TypeToken.getParameterized(Message::class.java, type).type

/**
 * Writes an @IDizable object as the Int id it has in idizedReferencePool, and reads an id back as
 * that object.
 */
class NexusIdizer<T> : TypeAdapter<T>() {
  override fun write(out: JsonWriter, value: T?) {
    if (value == null) out.nullValue() else out.value(idizedReferencePool.put(value))
  }

  @Suppress("UNCHECKED_CAST")
  override fun read(reader: JsonReader): T? =
    if (reader.peek() == JsonToken.NULL) null.also { reader.nextNull() }
    else idizedReferencePool.get(reader.nextInt()) as T?
}

/**
 * Writes and reads a @Serializable class with Gson's own field-by-field adapter, its fields going
 * through NexusTypeAdapterFactory's rules again.
 */
class NexusSerializableTypeAdapterFactory : TypeAdapterFactory {
  override fun <T> create(gson: Gson, token: TypeToken<T>): TypeAdapter<T>? =
    gson.getDelegateAdapter(nexusTypeAdapterFactory, token)
}
