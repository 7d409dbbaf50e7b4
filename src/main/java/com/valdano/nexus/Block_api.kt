/*
 * Holds the global platform accessor and reified helpers over BlockBridge. The listen,
 * invokeService and registerService wrappers turn the type argument T into a Gson TypeToken and
 * forward to the non-reified overloads. diffract flattens an object into a map of its public
 * properties.
 */
package com.valdano.nexus

import com.google.gson.reflect.TypeToken
import java.io.Closeable
import kotlin.reflect.KVisibility
import kotlin.reflect.full.declaredMemberProperties

/**
 * Reads the shared instance on each access and throws IllegalStateException while it is still
 * null.
 */
public val nexusPlatform: NexusPlatform
    get() = instance ?: error("NexusPlatform is not initialized. Did you forget to call initializeNexus?")

public inline fun <reified T> BlockBridge.listen(
    id: String,
    noinline listener: (T) -> Unit
): Closeable {
    // The anonymous TypeToken subclass keeps T's full generic type, such as List<String>, readable
    // at runtime.
    return listen(id, object : TypeToken<T>(){}, listener)
}

public inline fun <reified T> BlockBridge.invokeService(
    id: String,
    requestData: Any?,
    noinline completionHandler: (ServiceContext, T, Any?) -> Unit
): Closeable {
    return invokeService(id, requestData, object : TypeToken<T>(){}, completionHandler)
}

public inline fun <reified T> BlockBridge.registerService(
    id: String,
    noinline serviceHandler: (ServiceContext, T, respond: (Any?) -> Unit, reject: (Any?) ->  Unit) -> Unit
): Closeable {
    return registerService(id, object : TypeToken<T>(){}, serviceHandler)
}

@PublishedApi
internal fun BlockBridge.serviceError(message: String, failure: Any): RuntimeException {
    return if (failure is Throwable) RuntimeException(message, failure)
    else IllegalStateException("$message: $failure")
}

public inline fun <reified T : Any> diffract(value: T): Map<String, Any?> {
    // only the properties declared by T itself
    val classFields = T::class.declaredMemberProperties
    // T::class is the static type, so for a subclass value only T's own public properties are
    // read.
    val resultMap = classFields.filter { it.visibility == KVisibility.PUBLIC }
        .associate { it.name to it.get(value) }
    return resultMap + ("__class" to T::class.qualifiedName)
}
