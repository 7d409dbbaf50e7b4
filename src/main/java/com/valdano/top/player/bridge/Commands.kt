/*
 * Defines the commands the native player sends to its JS partner, and call, which sends any of
 * them. A command names a service and a method and builds its payload. call wraps these as
 * {method, payload}, runs that map through idize and invokes the command's service with it,
 * returning the Closeable that invokeService gives. For example, PlayerCommand.SetVolume(0.5) goes
 * to "player::callMethod" as {"method": "setVolume", "payload": {"volume": 0.5}}.
 */
package com.valdano.top.player.bridge

import android.view.ViewGroup
import com.valdano.nexus.BlockBridge
import com.valdano.top.player.captions.CCLang
import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.captions.CCSettingsSource
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.cms.ContentEntryData
import com.valdano.top.player.cms.ContentEntryOptionalData
import com.valdano.top.player.cms.MediaJSONPlayData
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.PlayerConfig
import com.valdano.top.player.lifecycle.PlayerLifecycleEvent
import com.valdano.top.std.logger.TOPLog
import java.io.Closeable

/**
 * A call to the JS side: the service it goes to, the method name and its payload (maps, lists and
 * plain values only, native views wrapped by [wrapIDizable]).
 */
interface BridgeCommand {
    val service: String
    val method: String
    /**
     * Only commands with data override this; a null here still goes out under "payload", as null.
     */
    fun payload(): Map<String, Any?>? = null
}

/**
 * call only logs a failure; its caller gets neither an error nor an answer.
 */
private val logger = TOPLog.getLogger("BridgeCommand")

/**
 * Sends the command as a service request `{method, payload}` to the command's service, native
 * views as their reference ids. The answer carries nothing; a failure is logged.
 */
fun call(bridge: BlockBridge, command: BridgeCommand): Closeable =
    bridge.invokeService(command.service, idize(mapOf("method" to command.method, "payload" to command.payload()))) { _, _, failure ->
        failure?.let { logger.warning("[call] ${command.service} ${command.method} failed: $it") }
    }

/** The player's commands to its JS partner, on service "player::callMethod". */
sealed class PlayerCommand(override val method: String) : BridgeCommand {
    /**
     * This is a getter, so every subclass reports the one companion SERVICE.
     */
    override val service get() = SERVICE

    /**
     * Commands without data are objects: one shared instance each, with a null payload.
     */
    object AddListener : PlayerCommand("addListener")
    object EnterFullscreen : PlayerCommand("enterFullscreen")
    object ExitFullscreen : PlayerCommand("exitFullscreen")
    object EnterPictureInPicture : PlayerCommand("enterPictureInPicture")
    object ExitPictureInPicture : PlayerCommand("exitPictureInPicture")
    object Pause : PlayerCommand("pause")
    object Resume : PlayerCommand("resume")
    object SeekLive : PlayerCommand("seekToLive")
    object Stop : PlayerCommand("stop")
    object Mute : PlayerCommand("mute")
    object Unmute : PlayerCommand("unmute")

    /**
     * The config map is the whole payload, not nested under a key as it is in UpdateConfig.
     */
    class Setup(val config: PlayerConfig) : PlayerCommand("setup") {
        override fun payload() = config.toMap()
    }

    class UpdateConfig(val config: PlayConfig) : PlayerCommand("updateConfig") {
        override fun payload() = mapOf("config" to config.toMap())
    }

    /**
     * Same method and wire shape as UpdateConfig, for a config already given as a map; it is sent
     * as is.
     */
    class UpdateConfigWithMap(val config: Map<String, Any?>) : PlayerCommand("updateConfig") {
        override fun payload() = mapOf("config" to config)
    }

    /**
     * Only the event's value crosses, under "mode".
     */
    class SetPlayerMode(val event: PlayerLifecycleEvent) : PlayerCommand("setPlayerMode") {
        override fun payload() = mapOf("mode" to event.value)
    }

    class SendMessageToUI(val name: String, val data: Map<String, Any?>) : PlayerCommand("sendMessageToUI") {
        /**
         * The message body nests under a second "payload" key: SendMessageToUI("x", m) sends
         * {"method": "sendMessageToUI", "payload": {"name": "x", "payload": m}}.
         */
        override fun payload() = mapOf("name" to name, "payload" to data)
    }

    class ProcessCommand(val command: Map<String, Any?>) : PlayerCommand("processCommand") {
        override fun payload() = mapOf("command" to command)
    }

    class Play(val data: ContentEntryData, val options: ContentEntryOptionalData) : PlayerCommand("play") {
        override fun payload() = mapOf("data" to data.toMap(), "options" to options.toMap())
    }

    class PlayByMediaJSON(val data: MediaJSONPlayData, val options: ContentEntryOptionalData) :
        PlayerCommand("playByMediaJSON") {
        override fun payload() = mapOf("data" to data.toMap(), "options" to options.toMap())
    }

    /**
     * Uses method "play" as Play does, with data and options passed as given rather than through
     * toMap.
     */
    class PlayWithMap(val data: Map<String, Any?>, val options: Map<String, Any?>) : PlayerCommand("play") {
        override fun payload() = mapOf("data" to data, "options" to options)
    }

    class Seek(val time: Double) : PlayerCommand("seek") {
        /**
         * The time passes through guardInfinity before it goes into the map.
         */
        override fun payload() = mapOf("time" to guardInfinity(time))
    }

    class SetVolume(val volume: Double) : PlayerCommand("setVolume") {
        override fun payload() = mapOf("volume" to volume)
    }

    class CaptionsSelectTrack(val track: CCTrack) : PlayerCommand("captionsSelectTrack") {
        override fun payload() = mapOf("track" to track.toMap())
    }

    class CaptionsSelectTrackByLang(val lang: CCLang) : PlayerCommand("captionsSelectTrackByLang") {
        /**
         * Only the language's value is sent, not the CCLang object.
         */
        override fun payload() = mapOf("lang" to lang.value)
    }

    class CaptionsSetEnabled(val enabled: Boolean) : PlayerCommand("captionsSetEnabled") {
        override fun payload() = mapOf("enabled" to enabled)
    }

    class CaptionsUpdateSettings(val source: CCSettingsSource, val settings: CCSettings) :
        PlayerCommand("captionsUpdateSettings") {
        /**
         * The settings' source goes along as its value, next to the settings map.
         */
        override fun payload() = mapOf("source" to source.value, "settings" to settings.toMap())
    }

    class Attach(val container: ViewGroup) : PlayerCommand("attach") {
        /**
         * The view is wrapped so that idize in call sends it as a reference id instead of
         * serializing the view.
         */
        override fun payload() = mapOf("container" to wrapIDizable(container))
    }

    class Detach(val exitFullscreenOnDetach: Boolean) : PlayerCommand("detach") {
        override fun payload() = mapOf("exitFullscreenOnDetach" to exitFullscreenOnDetach)
    }

    companion object {
        /**
         * Every PlayerCommand goes to this one service, and the method field tells them apart on
         * the JS side.
         */
        const val SERVICE = "player::callMethod"
    }
}
