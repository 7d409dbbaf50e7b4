/*
 * Integer-coded obstruction register and unregister failures, and an event pairing code with
 * message.
 */
package com.bitmovin.player.integration.openmeasurement

enum class OMErrorCode(val value: Int) {
    FRIENDLY_OBSTRUCTION_REGISTER_FAIL(1),
    FRIENDLY_OBSTRUCTION_UNREGISTER_FAIL(2)
}

data class OMErrorEvent(
    val code: OMErrorCode,
    val message: String
)
