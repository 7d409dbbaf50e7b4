/*
 * Tests the signal primitives and defines TestEvent and TestResult, which EventCollectionTest also
 * uses. An EventSignal runs its stages in a fixed order on the one result given to dispatch, sets
 * the signal's type on it, and drops once listeners after their first call. A plain Signal skips
 * listeners detached during a dispatch.
 */
package com.valdano.top.std.events

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

enum class TestEvent { A, B }

class TestResult(var trace: String = "") : BaseEventResult<TestEvent>()

@RunWith(RobolectricTestRunner::class)
class EventSignalTest {

    @Test
    fun dispatchRunsStagesInOrderOnOneResultAndDropsOnceListeners() {
        val signal: EventSignal<TestEvent, TestResult> = EventSignal.create(TestEvent.B)
        signal.before.listen { it.trace += "before," }
        signal.around.listen { it.trace += "around," }
        signal.listen { it.trace += "listen," }
        signal.once { it.trace += "once," }
        signal.after.listen { it.trace += "after:${it.type}" }

        val first = TestResult()
        signal.dispatch(first)
        // around runs on both sides of the main listeners, and after already sees the type that
        // dispatch set.
        assertEquals("before,around,listen,once,around,after:B", first.trace)
        assertEquals(TestEvent.B, first.type)
        // Stage listeners are not counted, so only listen remains once the once listener has gone.
        assertEquals(1, signal.count())

        val second = TestResult()
        signal.dispatch(second)
        assertEquals("before,around,listen,around,after:B", second.trace)
    }

    @Test
    fun signalBindingsDetachAndListenersRemovedMidDispatchAreSkipped() {
        val signal = Signal.create<String>()
        val calls = mutableListOf<String>()
        lateinit var later: SignalBinding
        signal.listen { calls.add("first:$it"); later.detach() }
        later = signal.listen { calls.add("later:$it") }
        val once = signal.once { calls.add("once:$it") }
        assertTrue(signal.has(once))

        signal.dispatch("x")
        signal.dispatch("y")
        // The first listener detached later during the x dispatch, so later never runs.
        assertEquals(listOf("first:x", "once:x", "first:y"), calls)
        assertFalse(signal.has(once))
        assertFalse(signal.has(later))
        assertEquals(1, signal.count())

        signal.unlistenAll()
        signal.dispatch("z")
        assertEquals(3, calls.size)
    }

    @Test
    fun dispatchOfAValueThatIsNoResultReachesNoListener() {
        val signal: EventSignal<TestEvent, TestResult> = EventSignal.create(TestEvent.A)
        val calls = mutableListOf<String>()
        signal.before.listen { calls.add("before") }
        signal.listen { calls.add("listen") }

        // A value that is not a TestResult reaches no stage and no listener.
        signal.dispatch("not a result")
        assertEquals(emptyList<String>(), calls)
    }
}
