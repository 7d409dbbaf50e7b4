package com.valdano.nexus

/**
 * Marks a class whose objects may cross the bridge as JSON; NexusTypeAdapterFactory writes it
 * field by field through NexusSerializableTypeAdapterFactory.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
public annotation class Serializable
