package com.valdano.top.player

import android.app.Activity
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valdano.nexus.BlockBridge
import com.valdano.nexus.nexusPlatform
import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.player.events.ModelUpdatedResult
import com.valdano.top.player.events.PlayerEventType
import com.valdano.top.player.events.PlayerModelUpdatedListener
import com.valdano.top.player.helpers.PowerManagerHelper
import com.valdano.top.player.ui.UIManager
import com.valdano.top.player.utils.resolveHostContainerRef
import com.valdano.top.player.utils.setFullscreen
import com.valdano.top.player.utils.setOffFullscreen
import java.io.Closeable

/**
 * The player's native views: the host container the app gives on setup or attach, the video
 * container kept inside it for the video engine, and the sub container the JS side names in the
 * model ("subContainer"), where the default UI goes. It starts the UI manager on the first model
 * update, keeps the device awake while media plays, and switches the window for fullscreen.
 */
internal class PlatformHelper(bridge: BlockBridge, private val uiManager: UIManager) : PlayerModelUpdatedListener, Closeable {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val powerManagerHelper = PowerManagerHelper()
    private var hostContainer: ViewGroup? = null
    private var videoContainer: FrameLayout? = null

    var subContainer: ViewGroup? = null
        private set

    private val playbackListener = bridge.listen("event:received") { data ->
        when ((data as? Map<*, *>)?.get("type")) {
            PlayerEventType.MEDIA_STARTED.value, PlayerEventType.MEDIA_RESUMED.value -> keepAwake(true)
            PlayerEventType.MEDIA_PAUSED.value, PlayerEventType.MEDIA_STOPPED.value,
            PlayerEventType.MEDIA_FINISHED.value -> keepAwake(false)
        }
    }

    fun getHostContainer(): View? = hostContainer

    /** Made on first use with the host's context (the application's before any host is given). */
    fun getVideoContainer(): ViewGroup = videoContainer ?: synchronized(this) {
        videoContainer ?: FrameLayout(hostContainer?.context ?: nexusPlatform.applicationContext).also {
            videoContainer = it
            placeVideoContainer()
        }
    }

    /** The container given on setup or attach; the video container moves into it. */
    fun setHostContainer(container: ViewGroup?) {
        hostContainer = container
        placeVideoContainer()
    }

    fun detach(exitFullscreen: Boolean) {
        if (exitFullscreen) exitFullscreen()
        setHostContainer(null)
    }

    fun enterFullscreen() {
        activity()?.window?.setFullscreen()
    }

    fun exitFullscreen() {
        activity()?.window?.setOffFullscreen()
    }

    /**
     * Follows the sub container; until the UI exists, hands the update to the UI manager, which
     * builds and attaches the default UI when the config enables it (then it follows the model
     * itself, and is told of each sub container once resolved).
     */
    override fun onModelUpdated(result: ModelUpdatedResult) {
        val change = result.changed.find { it.property == ModelKeys.SUB_CONTAINER.key }
        if (change == null) {
            startUI(result)
        } else {
            resolveHostContainerRef(change.currentValue) { view ->
                subContainer = view
                // The view resolves after the UI manager's own listener ran: it gets the new container now.
                if (uiManager.webView == null) startUI(result) else uiManager.onModelUpdated(ModelUpdatedResult(listOf(change)))
            }
        }
    }

    override fun close() {
        playbackListener.close()
        keepAwake(false)
    }

    private fun startUI(result: ModelUpdatedResult) {
        if (uiManager.webView == null) uiManager.onModelUpdated(result)
    }

    private fun keepAwake(keepAwake: Boolean) {
        activity()?.let { powerManagerHelper.keepDeviceAwake(it, keepAwake) }
    }

    private fun placeVideoContainer() {
        val video = videoContainer ?: return
        val host = hostContainer
        mainHandler.post {
            if (video.parent !== host) {
                (video.parent as? ViewGroup)?.removeView(video)
                host?.addView(video, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }

    private fun activity(): Activity? {
        var context = hostContainer?.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        return context as? Activity
    }
}
