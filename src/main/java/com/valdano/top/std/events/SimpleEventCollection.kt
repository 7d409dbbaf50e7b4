package com.valdano.top.std.events

/**
 * A collection of the signal dispatchers. Handles the once and listen methods.
 * Effectively lets you call once on all of the events before dispatching.
 * If you listen to the event collection the actions will get called every
 * time all children signals actions get called. Removing a lister from the
 * collection pulls it off all of the child signals it's bound to. As well
 * as all of the associated bindings.
 */
class SimpleEventCollection<E : Enum<E>, R : EventResult<E>>
    constructor(private val events: List<EventSignal<E, out R>>, eventsMap: Map<E, EventSignal<E, out R>>)
    : EventSignalCollection<E, R> {

    private val eventsMap = eventsMap as Map<E, EventSignal<E, R>>
    /**
     * Holds, per event type, every binding made through this collection, so unlistenAll can detach
     * them without the caller's handles.
     */
    private val bindingsMap: MutableMap<E, EventBindingCollection<R>> = mutableMapOf()

    override val length = events.size

    override fun each(handler: (event: EventSignal<E, out R>) -> Unit): EventSignalCollection<E, R> {
        this.events.forEach(handler)
        return this
    }

    /**
     * Call the handlers when each event dispatchers. After the signal collection
     * collects and asserts all of the dispatchers fired.
     */
    override fun once(actions: List<EventActionable<E, R>>): SignalBinding {
        val collection = EventBindingCollection<R>()
        // The same collection object is handed to every signal's action and returned as the
        // caller's handle.
        this.each(SignalAutoRemover.onceAction(actions, this, collection))
        return collection
    }

    /**
     * Calls the handlers every time all of the dispatchers get dispatched in a loop.
     *
     * Note: You must remove the binding when you're done.
     */
    override fun listen(actions: List<EventActionable<E, R>>): SignalBinding {
        val collection = EventBindingCollection<R>()
        this.each(SignalAutoRemover.listenAction(actions, this, collection))
        return collection
    }

    /**
     * Call the handlers when each event dispatchers for the listed
     * event handlers.
     */
    override fun once(handler: Map<E, (R) -> Unit>): SignalBinding {
        val collection = EventBindingCollection<R>()
        handler.forEach { (type, handler) ->
            val signal = this.eventsMap[type] ?: return@forEach
            val binding = signal.once(this.getAutoRemovingHandler(handler))
            val eventType = signal.type
            val signalBinding = EventBinding.Bound(handler, binding)
            collection.bindings.add(signalBinding)
            // Recorded twice: in the returned collection for unlisten, and per type for
            // unlistenAll and auto-removal.
            this.storeBindingPair(eventType, signalBinding)
        }
        return collection
    }

    /**
     * Calls the handlers every time all of the dispatchers get dispatched in a loop.
     *
     * Note: You must remove the binding when you're done.
     */
    override fun listen(handler: Map<E, (R) -> Unit>): SignalBinding {
        val collection = EventBindingCollection<R>()
        handler.forEach { (type, handler) ->
            val signal = this.eventsMap[type] ?: return@forEach
            val binding = signal.listen(handler)
            val eventType = signal.type
            val currentBinding = EventBinding.Simple(binding)
            collection.bindings.add(currentBinding)
            this.storeBindingPair(eventType, currentBinding)
        }
        return collection
    }


    // listeners

    /**
     * Call the event handler for the associated event. The
     *
     * Note: You must remove the binding when you're done.
     */
    override fun once(handler: (E, R) -> Unit): SignalBinding {
        val collection = EventBindingCollection<R>()
        this.each { event ->
            val newHandler: (R) -> Unit = { handler(event.type, it) }
            val autoRemovingHandler = this.getAutoRemovingHandler(newHandler)
            val binding = event.once(autoRemovingHandler)
            val eventType = event.type
            val signalBinding = EventBinding.Bound(newHandler, binding)
            collection.bindings.add(signalBinding)
            this.storeBindingPair(eventType, signalBinding)
        }
        return collection
    }

    /**
     * Calls the handlers every time a listen starts
     *
     * Note: You must remove the binding when you're done.
     */
    override fun listen(handler: (E, R) -> Unit): SignalBinding {
        val collection = EventBindingCollection<R>()
        this.each { event ->
            val binding = event.listen { handler(event.type, it) }
            val eventType = event.type
            val currentBinding = EventBinding.Simple(binding)
            collection.bindings.add(currentBinding)
            this.storeBindingPair(eventType, currentBinding)
        }
        return collection
    }

    /**
     * stores the event binding pair info
     */
    private fun storeBindingPair(type: E, signalBinding: EventBinding<R>) {
        // A type's collection is created on its first binding and stays in the map, possibly
        // empty, until unlistenAll.
        val bindings = this.bindingsMap[type] ?: EventBindingCollection<R>().also { this.bindingsMap[type] = it }
        bindings.bindings.add(signalBinding)
    }

    /**
     * Returns the new autoremoving handler replacement for the current block.
     */
    private fun getAutoRemovingHandler(handler: ((R) -> Unit)): (R) -> Unit {
        // The caller's handler runs before cleanup, so if it throws, the stored binding is left in
        // place.
        return { r ->
            handler(r)
            // Relies on r.type naming the dispatching event, as BaseEventSignal sets it, to pick
            // which per-type list to search.
            val type = r.type
            this.getBindingPairByHandler(type, handler)?.let { this.clearStoredBindingPair(type, it) }
        }
    }

    /**
     * Returns the signal binding for the event mapping to
     * the handler.
     */
    private fun getBindingPairByHandler(type: E, handler: (R) -> Unit): EventBinding<R>? {
        return this.bindingsMap[type]?.let {
            it.bindings.find { b -> (b as? EventBinding.Bound<*>)?.handler == handler }
        }
    }

    /**
     * Clears the stored binding pair.
     */
    private fun clearStoredBindingPair(type: E, binding: SignalBinding) {
        val collection = bindingsMap[type]
        collection?.bindings?.remove(binding)
        binding.detach()
    }

    /**
     * Unbinds the signal binding from all of the dispatchers in the collection if it's a
     * event collection binding. Single binding removal is expensive, so use the
     * [unlistenAll] for faster results if you're just trying to remove all.
     */
    override fun unlisten(binding: SignalBinding): SimpleEventCollection<E, R> {
        if (binding is EventBindingCollection<*>) {
            // A collection handle is taken apart binding by binding before being detached itself.
            this.unlistenCollection(binding as EventBindingCollection<R>)
        } else {
            this.unlistenSingle(binding)
        }
        return this
    }

    private fun unlistenSingle(binding: SignalBinding) {
        // Every type's list is scanned, which is why single removal costs more than unlistenAll.
        this.bindingsMap.forEach {
            if(it.value.bindings.remove(binding)) {
                return@forEach
            }
        }
        binding.detach()
    }

    private fun unlistenCollection(binding: EventBindingCollection<R>) {
        binding.bindings.forEach(this::unlistenSingle)
        binding.detach()
    }

    /**
     * Unlistens to all of the bindings for each of the collection
     */
    override fun unlistenAll(): SimpleEventCollection<E, R> {
        // Only bindings made through this collection are detached; listeners added straight onto
        // the signals stay.
        this.bindingsMap.forEach { (_, collection) -> collection.detach() }
        this.bindingsMap.clear()
        return this
    }

    /**
     * removeAllListeners() pulls all listeners off all of the signal
     * dispatchers.
     */
    override fun removeAllListeners(): SimpleEventCollection<E, R> {
        this.unlistenAll()
        // Then every signal drops all of its own listeners too, including ones bound outside this
        // collection.
        this.events.forEach { it.unlistenAll() }
        return this
    }
}
