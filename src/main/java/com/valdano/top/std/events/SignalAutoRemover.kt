/*
 * Builds callbacks that, given an event signal, bind each action of a list to it, as
 * once-listeners or as lasting listeners, and add every binding an action hands back to the given
 * binding collection.
 */
package com.valdano.top.std.events

/**
 * Binds a list of actions to each signal of a collection, keeping the bindings made.
 */
object SignalAutoRemover {
    fun <E : Enum<E>, R : EventResult<E>> onceAction(
        actions: List<EventActionable<E, R>>,
        collection: EventSignalCollection<E, R>,
        bindings: EventBindingCollection<R>
    ): (EventSignal<E, out R>) -> Unit = bindAction(actions, bindings, BindingType.Once)

    fun <E : Enum<E>, R : EventResult<E>> listenAction(
        actions: List<EventActionable<E, R>>,
        collection: EventSignalCollection<E, R>,
        bindings: EventBindingCollection<R>
    ): (EventSignal<E, out R>) -> Unit = bindAction(actions, bindings, BindingType.Listen)

    /**
     * An action whose bind returns null adds nothing. Each non-null result is wrapped in
     * EventBinding.Simple before it goes into bindings.
     */
    private fun <E : Enum<E>, R : EventResult<E>> bindAction(
        actions: List<EventActionable<E, R>>,
        bindings: EventBindingCollection<R>,
        type: BindingType
    ): (EventSignal<E, out R>) -> Unit = { signal ->
        actions.forEach { action ->
            action.bind(signal, type)?.let { bindings.bindings.add(EventBinding.Simple(it)) }
        }
    }
}
