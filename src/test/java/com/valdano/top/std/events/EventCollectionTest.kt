/*
 * Checks how an EventCollection spreads listeners over signals A and B. It covers collection-wide,
 * per-type and one-shot listeners, and removal by the handles they return. It also covers dropping
 * only the collection's own bindings versus dropping every listener on the signals. The last test
 * applies these rules to log actions, which bind only to the signal of their own level. JUnit
 * makes a new instance for each test, so the signals, the collection and calls all start empty.
 */
package com.valdano.top.std.events

import com.valdano.top.std.logger.LogEventAction
import com.valdano.top.std.logger.LogEventResult
import com.valdano.top.std.logger.LogEventType
import com.valdano.top.std.logger.LogEvents
import com.valdano.top.std.logger.LogMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class EventCollectionTest {
    private val a: EventSignal<TestEvent, TestResult> = EventSignal.create(TestEvent.A)
    private val b: EventSignal<TestEvent, TestResult> = EventSignal.create(TestEvent.B)
    private val collection = EventCollection.create<TestEvent, TestResult>(mapOf(TestEvent.A to a, TestEvent.B to b))
    private val calls = mutableListOf<String>()

    private fun fire() {
        a.dispatch(TestResult())
        b.dispatch(TestResult())
    }

    @Test
    fun listenOnceAndUnlistenByHandlerAndByMap() {
        assertEquals(2, collection.length)
        // The listener gets the signal's type and the result, whose type dispatch has already set,
        // so A records "listen A A".
        val all = collection.listen { type, r -> calls.add("listen $type ${r.type}") }
        collection.once { type, _ -> calls.add("once $type") }
        val mapped = collection.listen(mapOf(TestEvent.B to { _: TestResult -> calls.add("map B") }))
        collection.once(mapOf(TestEvent.A to { _: TestResult -> calls.add("once map A") }))

        fire()
        // Within a signal, listeners run in the order they were added; the B map entry never sees
        // A, and the A once never sees B.
        assertEquals(
            listOf("listen A A", "once A", "once map A", "listen B B", "once B", "map B"),
            calls
        )

        calls.clear()
        fire()
        assertEquals(listOf("listen A A", "listen B B", "map B"), calls)

        calls.clear()
        // unlisten returns the collection, so the calls chain; the two handles cover every
        // listener left, taking both signals to zero.
        collection.unlisten(all).unlisten(mapped)
        fire()
        assertEquals(emptyList<String>(), calls)
        assertEquals(0, a.count() + b.count())
    }

    @Test
    fun unlistenAllKeepsDirectListenersWhileRemoveAllListenersDropsThem() {
        collection.listen { type, _ -> calls.add("collection $type") }
        a.listen { calls.add("direct A") }

        // Only bindings made through the collection go; the listener added straight to a still
        // runs.
        collection.unlistenAll()
        fire()
        assertEquals(listOf("direct A"), calls)

        collection.removeAllListeners()
        fire()
        // removeAllListeners clears direct listeners too, so the list stays at the one earlier
        // call.
        assertEquals(1, calls.size)
    }

    @Test
    fun actionsBindOnlyToTheSignalOfTheirType() {
        val events = LogEvents()
        fun result(level: LogMessage.Level) =
            LogEventResult(LogEventType.valueOf(level.name), LogMessage("m", "c", "", null, level))

        val listened = events.listen(listOf(
            LogEventAction.Info { calls.add("info ${it.eventType}") },
            LogEventAction.Error { calls.add("error ${it.message.level}") }
        ))
        events.once(listOf(LogEventAction.Debug { calls.add("once debug") }))
        // An Info action offered the error signal gives null rather than a binding.
        assertNull(LogEventAction.Info { }.bind(events.error, BindingType.Listen))

        repeat(2) {
            events.debug.dispatch(result(LogMessage.Level.Debug))
            events.info.dispatch(result(LogMessage.Level.Info))
            events.error.dispatch(result(LogMessage.Level.Error))
        }
        // The Debug once fires in the first round only, since nothing else listens to debug.
        assertEquals(
            listOf("once debug", "info Info", "error Error", "info Info", "error Error"),
            calls
        )

        calls.clear()
        events.unlisten(listened)
        events.info.dispatch(result(LogMessage.Level.Info))
        assertEquals(emptyList<String>(), calls)
    }
}
