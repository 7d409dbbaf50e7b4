package com.valdano.nexus

/**
 * Response container for a bridge message
 */
@Serializable
public data class ServiceResponseMessage<TPayload>(
    val successData: TPayload,
    val failureData: Any?
)
