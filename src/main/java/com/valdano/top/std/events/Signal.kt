package com.valdano.top.std.events

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A handle to a listener bound to a signal; detach removes it.
 */
interface SignalBinding {
    fun detach()
}

/**
 * A plain list of listeners called in the order they were bound.
 */
class Signal<T> private constructor() {

    private inner class Binding(val cb: (T) -> Unit, val once: Boolean) : SignalBinding {
        override fun detach() = unlisten(this)
    }

    private val bindings = CopyOnWriteArrayList<Binding>()

    fun listen(cb: (T) -> Unit): SignalBinding = Binding(cb, false).also { bindings.add(it) }

    fun once(cb: (T) -> Unit): SignalBinding = Binding(cb, true).also { bindings.add(it) }

    fun has(binding: SignalBinding): Boolean = bindings.contains(binding)

    fun count(): Int = bindings.size

    fun unlisten(binding: SignalBinding) {
        bindings.remove(binding)
    }

    fun unlistenAll() = bindings.clear()

    /**
     * Calls every listener bound when the dispatch starts and still bound when its turn comes;
     * once-listeners are removed at the end of the loop.
     */
    fun dispatch(data: T) {
        val called = ArrayList<Binding>()
        for (binding in bindings) {
            if (!bindings.contains(binding)) continue
            binding.cb(data)
            if (binding.once) called.add(binding)
        }
        bindings.removeAll(called)
    }

    companion object {
        fun <T> create(): Signal<T> = Signal()
    }
}
