package com.valdano.nexus

/**
 * One message on a bridge: the channel id (a listener or service id, or a service call's
 * callbackId) and its payload. It is what a bridge sends over the bus, and the data of the
 * errors about that message.
 */
@Serializable
public data class MessageDetails(
    val id: String,
    val data: Any?
)
