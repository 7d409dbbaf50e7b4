package com.valdano.top.player.bridge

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
