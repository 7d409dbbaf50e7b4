package com.valdano.top.std.events

import android.util.Log

/**
 * BaseEventSignal implements the methods of the EventSignal.
 * These are common methods across the board.
 *
 * `before` - an intercepting signal. Allowing you to manipulate the event before
 *            deeper operations occur, such as dispatching to the signals
 *            default controller.
 *
 * `around` - the main controller of the default signal.
 *
 * `after`  - an encapsulating signal, allowing you to manipulate the result,
 *            and perform any additional actions after the around controllers
 *            controlling action.
 *
 */
class BaseEventSignal<E : Enum<E>, R : EventResult<E>>(override val type: E) : EventSignal<E, R> {

    /**
     * Plain listen, once, count and unlisten calls all go to this private signal; before, around
     * and after are exposed for callers to bind to directly.
     */
    private val defaultSignal: Signal<R> = Signal.create()
    override val before: Signal<R> = Signal.create()
    override val around: Signal<R> = Signal.create()
    override val after: Signal<R> = Signal.create()

    /**
     * Calls the typed result of the listener. Which is a combination of the
     * default, before, and after signals state. The handler will be called
     * on dispatch, after the before and around signals dispatch.
     */
    override fun listen(cb: (r: R) -> Unit): SignalBinding {
        // Listeners added here run only in the middle stage, after before and the first around
        // pass.
        return defaultSignal.listen(cb)
    }

    /**
     * Calls the typed result of the listener  one time. Which is a combination of the
     * default, before, and after signals state. The listener will be removed
     * at the end of the dispatch loop.
     */
    override fun once(cb: (r: R) -> Unit): SignalBinding {
        return defaultSignal.once(cb)
    }

    /**
     * check if the signal is listening to the signal binding with with the type.
     */
    override fun has(binding: SignalBinding): Boolean {
        return defaultSignal.has(binding)
    }

    /**
     * Returns the represented number of listener bound to the default type.
     */
    override fun count(): Int {
        return defaultSignal.count()
    }

    /**
     * Unlisten the signal callback to the given signal binding.
     */
    override fun unlisten(binding: SignalBinding) {
        return defaultSignal.unlisten(binding)
    }

    /**
     * removes all of the signals listeners
     */
    override fun unlistenAll() {
        return defaultSignal.unlistenAll()
    }

    /**
     * dispatch the event to the controllers afterwards
     * updating the result type.
     */
    override fun <T> dispatch(data: T) {
         try {
             // The type is written onto the result before any listener runs, so every stage sees
             // which event fired.
             val result = data as R
             result.type = this.type
             // Stage order is before first, then around, the default listeners, around again, and
             // after last, all sharing one result object that listeners may change.
             before.dispatch(result)
             around.dispatch(result)
             defaultSignal.dispatch(result)
             around.dispatch(result)
             after.dispatch(result)
         } catch (e: ClassCastException) {
             Log.d("BaseEventSignal", e.message, e)
         }
    }
}
