package com.valdano.top.std.events

/**
 * The result a signal dispatches; the signal writes its own type onto it before any listener runs.
 */
interface EventResult<E : Enum<E>> {
    var type: E
}

/**
 * Base of the typed results; the type is set by the dispatching signal.
 */
abstract class BaseEventResult<E : Enum<E>> : EventResult<E> {
    override lateinit var type: E
}
