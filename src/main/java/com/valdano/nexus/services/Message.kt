package com.valdano.nexus.services

import com.valdano.nexus.Serializable

/**
 * The envelope GsonSerializer puts every payload in: {"data": <payload>}.
 */
@Serializable
data class Message<T>(val data: T)
