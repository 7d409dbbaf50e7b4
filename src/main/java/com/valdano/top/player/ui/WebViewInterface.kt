/*
 * Lets page JavaScript signal load, with the callback running at most once, and send JSON commands
 * that are parsed into maps for the player.
 */
package com.valdano.top.player.ui

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valdano.top.player.Player

internal class WebViewInterface(
    private val player: Player,
    private val loadedCallback: () -> Unit
) {
    /**
     * The TypeToken keeps the generic map type so Gson returns a Map<String, Any>.
     */
    private val token = object : TypeToken<Map<String, Any>>() {}
    private val gson = Gson()
    private var handleLoadedCalled = false

    @JavascriptInterface
    fun handleLoaded() {
        if (!handleLoadedCalled) {
            handleLoadedCalled = true
            loadedCallback()
        }
    }

    @JavascriptInterface
    fun processCommand(command: String) {
        val map: Map<String, Any> = gson.fromJson(command, token.type)
        player.processCommand(map)
    }
}
