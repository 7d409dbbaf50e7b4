/*
 * Sets how a group of event signals, keyed by their enum type, is bound to and cleared as one. It
 * also gives two ways to build such a group. create wraps a ready map in EventCollectionImpl.
 * factory instead returns a function that builds a new SimpleEventCollection from the same lists
 * on each call, and createFromFactory just invokes such a function.
 */
package com.valdano.top.std.events

/**
 * A set of event signals keyed by their type, bound to together.
 */
interface EventSignalCollection<E : Enum<E>, R : EventResult<E>> {
    val length: Int

    fun each(handler: (event: EventSignal<E, out R>) -> Unit): EventSignalCollection<E, R>

    /**
     * Each action binds itself only to its own type's signal; BindingType tells whether once or
     * listen was asked.
     */
    fun once(actions: List<EventActionable<E, R>>): SignalBinding
    fun listen(actions: List<EventActionable<E, R>>): SignalBinding
    fun once(handler: Map<E, (R) -> Unit>): SignalBinding
    fun listen(handler: Map<E, (R) -> Unit>): SignalBinding
    fun once(handler: (E, R) -> Unit): SignalBinding
    /**
     * The handler gets each event's type alongside its result.
     */
    fun listen(handler: (E, R) -> Unit): SignalBinding

    fun unlisten(binding: SignalBinding): EventSignalCollection<E, R>
    fun unlistenAll(): EventSignalCollection<E, R>
    fun removeAllListeners(): EventSignalCollection<E, R>
}

interface EventCollection<E : Enum<E>, R : EventResult<E>> : EventSignalCollection<E, R> {
    companion object {
        fun <E : Enum<E>, R : EventResult<E>> create(eventMap: Map<E, EventSignal<E, out R>>): EventCollection<E, R> =
            EventCollectionImpl(eventMap)

        fun <E : Enum<E>, R : EventResult<E>> factory(
            events: List<EventSignal<E, R>>,
            eventMap: Map<E, EventSignal<E, R>>
        ): () -> EventSignalCollection<E, R> = { SimpleEventCollection(events, eventMap) }
    }
}

fun <E : Enum<E>, R : EventResult<E>> createFromFactory(factory: () -> EventSignalCollection<E, R>): EventSignalCollection<E, R> =
    factory()
