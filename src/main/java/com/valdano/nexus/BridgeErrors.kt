/*
 * Factory functions for BridgeError, which is how code outside the module builds one because the
 * constructor is internal. Each function fixes the Type and chooses whether the caller may pass a
 * cause and data.
 */
package com.valdano.nexus

import com.valdano.nexus.BridgeError.Type

public fun hardClose(cause: Throwable? = null, data: Any? = null): BridgeError {
    return BridgeError(Type.HARD_CLOSURE, cause, data)
}

public fun jsFailedToClose(data: Any? = null): BridgeError {
    return  BridgeError(Type.JS_FAILED_TO_CLOSE, null, data)
}

internal fun processingError(
    cause: Throwable? = null,
    data: Any? = null
): BridgeError = BridgeError(
    type = BridgeError.Type.PROCESSING_ERROR,
    cause = cause,
    data = data
)

/**
 * sendOnClosedError, listenOnClosedError and closed all yield BRIDGE_CLOSED and differ only in
 * their data: message details, a listener id, or any value.
 */
public fun sendOnClosedError(
    data: MessageDetails
): BridgeError = BridgeError(
    type = Type.BRIDGE_CLOSED,
    cause = null,
    data = data
)

public fun listenerError(
    cause: Throwable,
    data: MessageDetails
): BridgeError = BridgeError(
    type = Type.PROCESSING_ERROR,
    cause = cause,
    data = data
)

public fun listenOnClosedError(
    id: String
): BridgeError = BridgeError(
    type = Type.BRIDGE_CLOSED,
    cause= null,
    data = id
)

public fun closed(cause: Throwable? = null, data: Any? = null): BridgeError = BridgeError(
    type = Type.BRIDGE_CLOSED,
    cause = cause,
    data = data
)
