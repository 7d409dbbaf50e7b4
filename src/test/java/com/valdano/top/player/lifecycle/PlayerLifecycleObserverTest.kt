/*
 * Drives PlayerLifecycleObserver through resume, pause, stop and destroy. The Player is a dynamic
 * proxy that records each setPlayerMode argument and replies with whatever future answer gives.
 * The test checks the event sent for each callback, that failed futures do not stop later
 * callbacks, and that an interrupted wait on a future nobody completes still returns.
 */
package com.valdano.top.player.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valdano.top.player.Player
import java.lang.reflect.Proxy
import java9.util.concurrent.CompletableFuture
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerLifecycleObserverTest {
    @Test
    fun appLifecycleAsksForPlayerModesAndSurvivesARefusal() {
        val asked = mutableListOf<Any?>()
        var answer = { CompletableFuture.failedFuture<PlayerLifecycleState>(Throwable("Lifecycle disabled")) }
        // Every Player method except setPlayerMode returns null, and answer is read on each call,
        // so reassigning it changes later replies.
        val player = Proxy.newProxyInstance(Player::class.java.classLoader, arrayOf(Player::class.java)) { _, method, args ->
            if (method.name == "setPlayerMode") {
                asked.add(args[0])
                answer()
            } else null
        } as Player
        val owner = object : LifecycleOwner {
            // Reading the owner's lifecycle throws, so the observer must not touch it.
            override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
        }

        PlayerLifecycleObserver(player).apply {
            onResume(owner)
            onPause(owner)
            onStop(owner)
            onDestroy(owner)
        }

        assertEquals(listOf(PlayerLifecycleEvent.Playback, PlayerLifecycleEvent.FocusLost,
            PlayerLifecycleEvent.Background, PlayerLifecycleEvent.Unload), asked)

        // The thread waiting for an unanswered background request is interrupted.
        answer = { CompletableFuture() }
        // The flag is set before onStop and cleared after it with Thread.interrupted, so the test
        // thread does not stay interrupted.
        Thread.currentThread().interrupt()
        PlayerLifecycleObserver(player).onStop(owner)
        Thread.interrupted()
        assertEquals(PlayerLifecycleEvent.Background, asked.last())
    }
}
