package com.valdano.nexus

import java.lang.reflect.Type

/**
 * Turns values into the strings a bridge sends over the MessageBus, and back.
 */
public interface Serializer {
    public fun serialize(data: Any?): String

    public fun <T> deserialize(data: String, type: Type): T
}
