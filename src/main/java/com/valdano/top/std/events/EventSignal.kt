package com.valdano.top.std.events

/**
 * A typed signal for one event type, dispatching through its before, around, default and after
 * stages (see [BaseEventSignal]).
 */
interface EventSignal<E : Enum<E>, out R : EventResult<E>> {
    val type: E
    val before: Signal<@UnsafeVariance R>
    val around: Signal<@UnsafeVariance R>
    val after: Signal<@UnsafeVariance R>

    fun listen(cb: (r: R) -> Unit): SignalBinding
    fun once(cb: (r: R) -> Unit): SignalBinding
    fun has(binding: SignalBinding): Boolean
    fun count(): Int
    fun unlisten(binding: SignalBinding)
    fun unlistenAll()
    fun <T> dispatch(data: T)

    companion object {
        fun <E : Enum<E>, R : EventResult<E>> create(type: E): EventSignal<E, R> = BaseEventSignal(type)
    }
}
