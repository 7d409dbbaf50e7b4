package com.valdano.top.player.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.webkit.WebView
import com.valdano.top.player.PlayerBlockImpl
import com.valdano.top.player.config.ResourcePaths
import com.valdano.top.player.config.UIConfig
import com.valdano.top.std.logger.TOPLog

internal val logger = TOPLog.getLogger("PlayerUI")

/**
 * The default player UI: a WebView showing the UI page shipped with this package. The page calls
 * [WebViewInterface] as `NativePlayer` and gets the player's events, and its UI config, through
 * `window.handleEvent` once it reports loading.
 */
@SuppressLint("SetJavaScriptEnabled")
internal class PlayerUI(player: PlayerBlockImpl, uiConfig: UIConfig, resources: ResourcePaths?, context: Context) {
    val webView = WebView(context)
    private val forwarder = WebViewEventForwarder(webView)

    @Suppress("UNCHECKED_CAST")
    private val rawEventBinding = player.rawEvent.listen { forwarder.onRawEvent(it.data as Map<String, Any>) }

    init {
        webView.settings.javaScriptEnabled = true
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.addJavascriptInterface(WebViewInterface(player) { forwarder.onWebViewLoaded() }, INTERFACE_NAME)
        updateConfig(uiConfig)
        webView.loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null)
    }

    fun attachToContainer(container: ViewGroup) {
        (webView.parent as? ViewGroup)?.removeView(webView)
        container.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun detach() {
        rawEventBinding.detach()
        forwarder.close()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }

    /** Reaches the page as the event `{"type": "uiConfigUpdated", "config": <UIConfig>}`. */
    fun updateConfig(config: UIConfig) {
        forwarder.onRawEvent(mapOf("type" to "uiConfigUpdated", "config" to config.toMap()))
    }

    companion object {
        const val INTERFACE_NAME = "NativePlayer"
        private val PAGE by lazy { PlayerUI::class.java.getResource("player-ui.html")!!.readText() }
    }
}
