package com.valdano.top.std.events

/**
 * A binding made through a collection; Bound also keeps the handler it was made for.
 */
sealed class EventBinding<out R>(private val binding: SignalBinding) : SignalBinding {
    class Bound<R>(val handler: (R) -> Unit, binding: SignalBinding) : EventBinding<R>(binding)
    class Simple(binding: SignalBinding) : EventBinding<Nothing>(binding)

    override fun detach() = binding.detach()
}

/**
 * The bindings one collection call made; detach removes them all.
 */
class EventBindingCollection<R> : SignalBinding {
    val bindings: MutableList<EventBinding<R>> = mutableListOf()

    override fun detach() = bindings.forEach { it.detach() }
}
