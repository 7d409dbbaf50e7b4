/*
 * Turns the owner's lifecycle callbacks into player mode changes: resume sets Playback, pause sets
 * FocusLost, stop sets Background and destroy sets Unload. The player is held only through a weak
 * reference, so once it has been collected each callback goes straight to the default handling.
 * Runtime exceptions from setPlayerMode are logged and not rethrown, so lifecycle dispatch
 * continues. Only onStop waits on the future that setPlayerMode returns.
 */
package com.valdano.top.player.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.valdano.top.player.Player
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Responds to the application lifecycle
 */
internal class PlayerLifecycleObserver(player: Player): DefaultLifecycleObserver {
    /**
     * Weak so that this observer does not on its own keep the player reachable.
     */
    private val player = WeakReference(player)

    override fun onResume(owner: LifecycleOwner) {
        player.get()?.let {
            try {
                it.setPlayerMode(PlayerLifecycleEvent.Playback)
            } catch (ex: java.lang.RuntimeException) {
                logger.debug("Issue with onResume: $ex")
            }
        }
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        player.get()?.let {
            try {
                it.setPlayerMode(PlayerLifecycleEvent.FocusLost)
            } catch (ex: java.lang.RuntimeException) {
                logger.debug("Issue with onPause: $ex")
            }
        }
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        player.get()?.let {
            try {
                val future = it.setPlayerMode(PlayerLifecycleEvent.Background)

                // Block for up to 2 seconds waiting for the background response.
                try {
                    // Holds the stop callback for at most two seconds, on whichever thread
                    // delivers it, so the background transition can finish before the owner moves
                    // on; each failure path below only logs.
                    future.get(2, TimeUnit.SECONDS)
                } catch (ex: TimeoutException) {
                    logger.debug("Timed out waiting for background response.")
                } catch (ex: ExecutionException) {
                    // A refused request (e.g. lifecycle disabled) completes the future exceptionally.
                    logger.debug("Background request failed: ${ex.cause}")
                } catch (ex: InterruptedException) {
                    logger.debug("Interrupted waiting for background response.")
                }
            } catch (ex: java.lang.RuntimeException) {
                logger.debug("Issue with onStop: $ex")
            }
        }
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        player.get()?.let {
            try {
                it.setPlayerMode((PlayerLifecycleEvent.Unload))
            } catch (ex: java.lang.RuntimeException) {
                logger.debug("Issue with onDestroy: $ex")
            }
        }
        super.onDestroy(owner)
    }
}
