/*
 * Defines the bridge's exception type. Each BridgeError carries a Type with a stable code and
 * readable text, plus arbitrary data. Its message is the type's text, a colon, then the data. Gson
 * writes it through BridgeErrorSerializer.
 */
package com.valdano.nexus

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(BridgeErrorSerializer::class)
public class BridgeError internal constructor(
    public val type: Type,
    cause: Throwable?,
    public val data: Any?
) : RuntimeException("${type.errorMessage}: $data", cause) {

    /**
     * For example, MESSAGE_TIMEOUT with data "auth" gives the message "Service did not respond
     * within the given timeout: auth". Each code repeats its constant's name. ROOT_BRIDGE_ERROR
     * and PROCESSING_ERROR share the same text, so only code tells them apart.
     */
    public enum class Type(
        public val code: String,
        public val errorMessage: String
    ) {
        JS_FAILED_TO_CLOSE(
            "JS_FAILED_TO_CLOSE",
            "The JS side of the bridge was unable to confirm closure"
        ),
        MESSAGE_TIMEOUT(
            code = "MESSAGE_TIMEOUT",
            errorMessage = "Service did not respond within the given timeout"
        ),
        BRIDGE_CLOSED(
            code = "BRIDGE_CLOSED",
            errorMessage = "Bridge is closed, cannot send"
        ),
        CLOSURE_FAILED(
            code = "CLOSURE_FAILED",
            errorMessage = "The native side of the bridge was unable to confirm closure"
        ),
        HARD_CLOSURE(
            code = "HARD_CLOSURE",
            errorMessage = "An error has triggered a bridge closure"
        ),
        ROOT_BRIDGE_ERROR(
            code= "ROOT_BRIDGE_ERROR",
            errorMessage = "The PAL layer has generated a non-fatal error",
        ),
        PROCESSING_ERROR(
            code = "PROCESSING_ERROR",
            errorMessage = "The PAL layer has generated a non-fatal error"
        ),
    }

}
