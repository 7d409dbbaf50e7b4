package com.valdano.top.std.events

enum class BindingType {
    Listen,
    Once
}

/**
 * An action that binds its handler to the signal of its own event type, giving null for others.
 */
interface EventActionable<E : Enum<E>, R : EventResult<E>> {
    fun bind(eventSignal: EventSignal<E, out R>, type: BindingType): SignalBinding?
}
