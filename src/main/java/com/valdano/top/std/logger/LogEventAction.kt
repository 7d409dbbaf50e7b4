/*
 * Defines one typed handler per log event kind and attaches it to a matching event signal. Each
 * subclass wraps a callback for a single event type, and bind checks the signal's type against the
 * action's subclass before registering the callback. A mismatch yields null rather than a binding,
 * so a caller can offer the same action to several signals and only the matching one accepts it.
 * Signals of the five level types carry LogEventResult, while ConfigChanged carries
 * LogConfigChangedEventResult.
 */
package com.valdano.top.std.logger

import com.valdano.top.std.events.BaseEventResult
import com.valdano.top.std.events.BindingType
import com.valdano.top.std.events.EventActionable
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.SignalBinding

/**
 * The private constructor limits subclasses to the nested ones below, so each action is one of
 * these six handler wrappers.
 */
sealed class LogEventAction private constructor() :
    EventActionable<LogEventType, BaseEventResult<LogEventType>> {

    class Verbose(internal val handler: (LogEventResult) -> Unit) : LogEventAction()
    class Debug(internal val handler: (LogEventResult) -> Unit) : LogEventAction()
    class Info(internal val handler: (LogEventResult) -> Unit) : LogEventAction()
    class Warning(internal val handler: (LogEventResult) -> Unit) : LogEventAction()
    class Error(internal val handler: (LogEventResult) -> Unit) : LogEventAction()
    /**
     * Unlike the five level actions, this handler receives LogConfigChangedEventResult, the result
     * type the configChanged signal in LogEvents carries.
     */
    class ConfigChanged(internal val handler: (LogConfigChangedEventResult) -> Unit) : LogEventAction()

    @Suppress("UNCHECKED_CAST")
    override fun bind(
        eventSignal: EventSignal<LogEventType, out BaseEventResult<LogEventType>>,
        type: BindingType
    ): SignalBinding? {
        return try {
            // The when is an expression, so bind returns whatever listen or once returns for the
            // chosen branch.
            when (eventSignal.type) {
                LogEventType.Verbose -> {
                    // If this action is not the subclass for the signal's type, bind returns null
                    // at once, meaning no binding was made.
                    val verboseAction = this as? Verbose ?: return null
                    // The cast only widens the handler's parameter type so it fits listen and
                    // once; generics are erased, so it does not fail here, and a result of the
                    // wrong type would only fail when the handler is invoked.
                    val function = verboseAction.handler as (BaseEventResult<LogEventType>) -> Unit
                    // BindingType.Listen keeps the handler for every emission; any other binding
                    // type registers it through once.
                    if (type == BindingType.Listen) eventSignal.listen(function) else eventSignal.once(function)
                }

                LogEventType.Debug -> {
                    val debugAction = this as? Debug ?: return null
                    val function = debugAction.handler as (BaseEventResult<LogEventType>) -> Unit
                    if (type == BindingType.Listen) eventSignal.listen(function) else eventSignal.once(function)
                }

                LogEventType.Info -> {
                    val infoAction = this as? Info ?: return null
                    val function = infoAction.handler as (BaseEventResult<LogEventType>) -> Unit
                    if (type == BindingType.Listen) eventSignal.listen(function) else eventSignal.once(function)
                }

                LogEventType.Warning -> {
                    val warningAction = this as? Warning ?: return null
                    val function = warningAction.handler as (BaseEventResult<LogEventType>) -> Unit
                    if (type == BindingType.Listen) eventSignal.listen(function) else eventSignal.once(function)
                }

                LogEventType.Error -> {
                    val errorAction = this as? Error ?: return null
                    val function = errorAction.handler as (BaseEventResult<LogEventType>) -> Unit
                    if (type == BindingType.Listen) eventSignal.listen(function) else eventSignal.once(function)
                }

                LogEventType.ConfigChanged -> {
                    val changedAction = this as? ConfigChanged ?: return null
                    val function = changedAction.handler as (BaseEventResult<LogEventType>) -> Unit
                    if (type == BindingType.Listen) eventSignal.listen(function) else eventSignal.once(function)
                }
            }
        } catch (e: ClassCastException) {
            // A ClassCastException thrown while binding is turned into the same null result as a
            // type mismatch.
            null
        }
    }
}
