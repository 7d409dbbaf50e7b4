package com.valdano.top.player.bridge

import android.view.View
import com.valdano.nexus.services.idizedReferencePool

/**
 * JSON has no infinities: ±Infinity crosses the bridge as ±Double.MAX_VALUE (JS Number.MAX_VALUE).
 */
fun guardInfinity(value: Double): Any? = when (value) {
    Double.POSITIVE_INFINITY -> Double.MAX_VALUE
    Double.NEGATIVE_INFINITY -> -Double.MAX_VALUE
    else -> value
}

/** A number from the bridge as a Double, ±Double.MAX_VALUE read back as ±Infinity; null otherwise. */
fun Any?.unwrapDouble(): Double? = (this as? Number)?.toDouble()?.let {
    when (it) {
        Double.MAX_VALUE -> Double.POSITIVE_INFINITY
        -Double.MAX_VALUE -> Double.NEGATIVE_INFINITY
        else -> it
    }
}

/**
 * Marks a native view for the bridge: `{"data": view}`. In process the map holds the view itself
 * (the config readers unwrap "data"); [call] sends the view as its id in the nexus reference pool,
 * which the JS side renders with `<__NexusView viewID={id}>`.
 */
fun wrapIDizable(view: View?): Map<String, Any?> = mapOf("data" to view)

/** The payload with every native view replaced by its id in the nexus reference pool. */
internal fun idize(value: Any?): Any? = when (value) {
    is View -> idizedReferencePool.put(value)
    is Map<*, *> -> value.mapValues { idize(it.value) }
    is List<*> -> value.map { idize(it) }
    else -> value
}
