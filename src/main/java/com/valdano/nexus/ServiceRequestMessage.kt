/*
 * Wraps a typed service request payload together with a callback id.
 */
package com.valdano.nexus

@Serializable
public data class ServiceRequestMessage<TPayload>(
    val data: TPayload,
    val callbackId: String
)
