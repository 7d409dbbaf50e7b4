package com.bitmovin.player.integration.velnodex

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener

/**
 * Hands each emitted event to the listeners added for its class, in the order they were added.
 */
class VelnodexEventEmitter {
    private val listeners = mutableMapOf<Class<*>, MutableList<EventListener<*>>>()

    fun <E : Event> addListener(eventClass: Class<E>, eventListener: EventListener<E>) {
        listeners.getOrPut(eventClass) { mutableListOf() }.add(eventListener)
    }

    fun <E : Event> removeListener(eventClass: Class<E>, eventListener: EventListener<E>) {
        listeners[eventClass]?.remove(eventListener)
    }

    fun emit(event: Event) {
        @Suppress("UNCHECKED_CAST")
        listeners[event.javaClass]?.toList()?.forEach { (it as EventListener<Event>).onEvent(event) }
    }
}
