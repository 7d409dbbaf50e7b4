package com.valdano.top.std.events

/**
 * EventCollectionImpl is a light wrapper for the common handling
 * the list of events and binding together.
 *
 */
class EventCollectionImpl<E: Enum<E>, R : EventResult<E>>(eventMap: Map<E, EventSignal<E, out R>>): EventCollection<E, R> {

    /**
     * This unchecked cast drops the out-projection so listeners typed on R can be bound; a cast
     * makes no copy, so the caller's map is used as is.
     */
    private val eventMap = eventMap as Map<E, EventSignal<E, R>>
    /**
     * toList copies the values once, so signal order and length follow the map's iteration order
     * at construction.
     */
    private val events = eventMap.values.toList()
    private val factory = EventCollection.factory(events, eventMap)
    /**
     * Every public method forwards to this delegate; this class only assembles the signal list and
     * map it is built from.
     */
    private val delegate = createFromFactory(factory)

    /**
     * Fixed at construction, even if the caller's map changes later.
     */
    override val length = events.size

    override fun each(handler: (event: EventSignal<E, out R>) -> Unit): EventSignalCollection<E, R> {
        return delegate.each(handler)
    }

    /**
     * Call the handlers when each event dispatchers. After the signal collection
     * collects and asserts all of the dispatchers fired.
     */
    override fun once(actions: List<EventActionable<E, R>>): SignalBinding {
        return delegate.once(actions)
    }

    /**
     * Calls the handlers every time all of the dispatchers get dispatched in a loop.
     *
     * Note: You must remove the binding when you're done.
     */
    override fun listen(actions: List<EventActionable<E, R>>): SignalBinding {
        return delegate.listen(actions)
    }

    /**
     * Call the handlers when each event dispatchers for the listed
     * event handlers.
     */
    override fun once(handler: Map<E, (R) -> Unit>): SignalBinding {
        return delegate.once(handler)
    }

    /**
     * Calls the handlers every time all of the dispatchers get dispatched in a loop.
     *
     * Note: You must remove the binding when you're done.
     */
    override fun listen(handler: Map<E, (R) -> Unit>): SignalBinding {
        return delegate.listen(handler)
    }


    // listeners

    /**
     * Call the event handler for the associated event. The
     *
     * Note: You must remove the binding when you're done.
     */
    override fun once(handler: (E, R) -> Unit): SignalBinding {
        return delegate.once(handler)
    }

    /**
     * Calls the handlers every time a listen starts
     *
     * Note: You must remove the binding when you're done.
     */
    override fun listen(handler: (E, R) -> Unit): SignalBinding {
        return delegate.listen(handler)
    }

    // unlisten methods

    /**
     * Unbinds the signal binding from all of the dispatchers in the collection if it's a
     * event collection binding. Single binding removal is expensive, so use the
     * [unlistenAll] for faster results if you're just trying to remove all.
     */
    override fun unlisten(binding: SignalBinding): EventSignalCollection<E, R> {
        return delegate.unlisten(binding)
    }

    /**
     * Unlistens to all of the bindings for each of the collection
     */
    override fun unlistenAll(): EventSignalCollection<E, R> {
        return delegate.unlistenAll()
    }

    /**
     * removeAllListeners() pulls all listeners off all of the signal
     * dispatchers.
     */
    override fun removeAllListeners(): EventSignalCollection<E, R> {
        return delegate.removeAllListeners()
    }
}
