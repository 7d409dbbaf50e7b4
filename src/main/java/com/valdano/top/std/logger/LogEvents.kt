/*
 * Groups the logger's six event signals into one collection so callers can subscribe to them
 * together or one by one. Each public signal is created with its own LogEventType, and a map from
 * type to signal feeds a generic EventCollection. Every collection operation is passed straight to
 * that inner collection, so this class holds no listener state of its own. Callers can bind
 * through the typed fields for a single signal, or through the map, two-argument handler or
 * action-list overloads to reach several signals at once.
 */
package com.valdano.top.std.logger

import com.valdano.top.std.events.BaseEventResult
import com.valdano.top.std.events.EventActionable
import com.valdano.top.std.events.EventCollection
import com.valdano.top.std.events.EventSignal
import com.valdano.top.std.events.EventSignalCollection
import com.valdano.top.std.events.SignalBinding

/**
 * Specialized event collection for logger events.
 */
class LogEvents : EventSignalCollection<LogEventType, BaseEventResult<LogEventType>> {
    val verbose: EventSignal<LogEventType, LogEventResult> = EventSignal.create(LogEventType.Verbose)
    val debug: EventSignal<LogEventType, LogEventResult> = EventSignal.create(LogEventType.Debug)
    val info: EventSignal<LogEventType, LogEventResult> = EventSignal.create(LogEventType.Info)
    val warning: EventSignal<LogEventType, LogEventResult> = EventSignal.create(LogEventType.Warning)
    val error: EventSignal<LogEventType, LogEventResult> = EventSignal.create(LogEventType.Error)
    val configChanged: EventSignal<LogEventType, LogConfigChangedEventResult> = EventSignal.create(LogEventType.ConfigChanged)

    /**
     * mapOf keeps insertion order, so the values come out in the order Verbose, Debug, Info,
     * Warning, Error, ConfigChanged; the keys are what the map-based once and listen overloads use
     * to pick signals.
     */
    private val eventMap: Map<LogEventType, EventSignal<LogEventType, BaseEventResult<LogEventType>>> = mapOf(
        LogEventType.Verbose to verbose,
        LogEventType.Debug to debug,
        LogEventType.Info to info,
        LogEventType.Warning to warning,
        LogEventType.Error to error,
        LogEventType.ConfigChanged to configChanged
    )

    /**
     * This list is only read to compute length.
     */
    private val events: List<EventSignal<LogEventType, BaseEventResult<LogEventType>>> = 
        eventMap.values.toList()

    /**
     * Fixed at construction; with the six entries above this is 6.
     */
    override val length: Int = events.size

    /**
     * Built once from the same signal instances as the public fields, so a listener added through
     * the collection and one added through a field end up on the same signals.
     */
    private val defaultCollection: EventCollection<LogEventType, BaseEventResult<LogEventType>> = 
        EventCollection.create(eventMap)

    override fun each(
        handler: (EventSignal<LogEventType, out BaseEventResult<LogEventType>>) -> Unit
    ): EventSignalCollection<LogEventType, BaseEventResult<LogEventType>> {
        // Returns the inner collection's return value unchanged, so chained calls continue on
        // defaultCollection rather than on this object; the same holds for unlisten, unlistenAll
        // and removeAllListeners.
        return defaultCollection.each(handler)
    }

    override fun once(handler: Map<LogEventType, (BaseEventResult<LogEventType>) -> Unit>): SignalBinding {
        return defaultCollection.once(handler)
    }

    override fun listen(handler: Map<LogEventType, (BaseEventResult<LogEventType>) -> Unit>): SignalBinding {
        return defaultCollection.listen(handler)
    }

    override fun once(handler: (LogEventType, BaseEventResult<LogEventType>) -> Unit): SignalBinding {
        return defaultCollection.once(handler)
    }

    override fun listen(handler: (LogEventType, BaseEventResult<LogEventType>) -> Unit): SignalBinding {
        return defaultCollection.listen(handler)
    }

    /**
     * LogEventAction implements EventActionable with these type parameters, so a list of those
     * actions can be passed here or to listen.
     */
    override fun once(actions: List<EventActionable<LogEventType, BaseEventResult<LogEventType>>>): SignalBinding {
        return defaultCollection.once(actions)
    }

    override fun listen(actions: List<EventActionable<LogEventType, BaseEventResult<LogEventType>>>): SignalBinding {
        return defaultCollection.listen(actions)
    }

    override fun unlisten(binding: SignalBinding): EventSignalCollection<LogEventType, BaseEventResult<LogEventType>> {
        return defaultCollection.unlisten(binding)
    }

    override fun unlistenAll(): EventSignalCollection<LogEventType, BaseEventResult<LogEventType>> {
        return defaultCollection.unlistenAll()
    }

    override fun removeAllListeners(): EventSignalCollection<LogEventType, BaseEventResult<LogEventType>> {
        return defaultCollection.removeAllListeners()
    }
}
