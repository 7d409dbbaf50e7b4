/*
 * Drives the global TOPLog through its events. A listener bound before each test records every log
 * event as "type contextDetail:message". reset() unbinds it and restores a config with logging
 * off, all levels allowed and no categories, because this state outlives a single test. The tests
 * cover level, category and on/off filtering, child contexts, filter chains, proxy fan-out,
 * config-change events and messages from JS.
 */
package com.valdano.top.std.logger

import com.valdano.top.std.events.SignalBinding
import com.valdano.top.std.logger.LogMessage.Level
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    private val received = mutableListOf<String>()
    private lateinit var binding: SignalBinding

    @Before
    fun listen() {
        binding = TOPLog.events.listen { type, r ->
            (r as? LogEventResult)?.message?.let { received.add("$type ${it.contextDetail}:${it.message}") }
        }
    }

    @After
    fun reset() {
        TOPLog.events.unlisten(binding)
        TOPLog.updateConfig(false, Level.values().associateWith { true }, emptyMap())
    }

    @Test
    fun loggerKeepsToLevelsCategoriesFiltersAndChildren() {
        // Verbose is absent from the map and Debug is off, so of the first four calls only i and e
        // are recorded; e's extra map does not change the text.
        TOPLog.updateConfig(enabled = true, allowedLevels = mapOf(Level.Debug to false, Level.Info to true, Level.Error to true))
        val logger = TOPLog.getLogger("Player")
        logger.verbose("v")
        logger.debug("d")
        logger.info("i")
        logger.error("e", hashMapOf("code" to 1))
        // Child names are joined with " | " in contextDetail, while the root logger's detail is
        // empty.
        logger.child("Ads").child("Break").info("c")

        val net = logger.filter("net")
        val http = net.filter("http")
        assertEquals(listOf("net", "net.http"), http.filters)
        net.info("n1")
        // Existing categories are kept and net is turned off. This drops n2 and h (h carries net
        // too) but not p, which comes from the unfiltered logger.
        TOPLog.updateConfig(categories = TOPLog.getConfig("")!!.categories + ("net" to false))
        net.info("n2")
        http.info("h")
        logger.info("p")

        TOPLog.enabled = false
        logger.error("off")
        assertEquals(
            listOf("Info :i", "Error :e", "Info Ads | Break:c", "Info :n1", "Info :p"),
            received
        )
    }

    @Test
    fun proxyHandsMessagesToTargetsInOrder() {
        val seen = mutableListOf<String>()
        val done = CountDownLatch(4)
        fun target(name: String) = object : LogTarget {
            override fun dispatch(message: LogMessage) {
                seen.add("$name:${message.message}")
                done.countDown()
            }
        }
        val proxy = LogProxy(listOf(target("first"), target("second")))
        proxy.push(LogMessage("a", "c", "", null, Level.Info))
        proxy.push(LogMessage("b", "c", "", null, Level.Error))

        // The latch waits for all four deliveries, which need not be done when push returns; each
        // message reaches every target before the next message does.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("first:a", "second:a", "first:b", "second:b"), seen)
    }

    @Test
    fun configChangeReachesListenersAndLoggersOnce() {
        val logger = TOPLog.getLogger("Model")
        val changes = mutableListOf<LogSourceConfig?>()
        val listener = TOPLog.events.configChanged.listen { changes.add(it.data.sources[""]) }

        TOPLog.updateConfig(enabled = true, categories = mapOf("ui" to true))
        // An update that changes nothing raises no event, so changes stays at one entry.
        TOPLog.updateConfig(enabled = true)
        listener.detach()
        logger.warning("w")

        assertEquals(1, changes.size)
        // allowedLevels was not passed, so the all-true map relies on every level already being
        // on, as reset() leaves them.
        assertEquals(LogSourceConfig(true, Level.values().associateWith { true }, mapOf("ui" to true)), changes[0])
        assertEquals(changes[0], TOPLog.getConfig(""))
        assertEquals(listOf("Warning :w"), received)
    }

    @Test
    fun sharedMessagesFromJsReachEventsAndTheAndroidLog() {
        LogManagerImpl.shared.sendSharedMessage(SharedLogMessage(1.0, "warning", "JsPlayer", "ui", "from js"))
        // A message with an unknown type falls back to Info.
        LogManagerImpl.shared.sendSharedMessage(SharedLogMessage(2.0, "other", "JsPlayer", "", "unknown type"))
        assertEquals(listOf("Warning ui:from js", "Info :unknown type"), received)

        val deadline = System.currentTimeMillis() + 5000
        // The Android log is written later, so this polls for up to five seconds; a category shows
        // there as a bracketed prefix.
        while (ShadowLog.getLogsForTag("JsPlayer").size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(
            listOf("[ui] from js", "unknown type"),
            ShadowLog.getLogsForTag("JsPlayer").map { it.msg }
        )
    }
}
