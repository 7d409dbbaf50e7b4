/*
 * Connects bridge messages to a video engine: each videoEngine::callMethod message is posted onto
 * the handler's thread and sent by method name to the engine built in create. Play and
 * updateConfig payloads first have their inline view references resolved, then are parsed into
 * config objects before they reach the engine. The videoEngine::destroy service and close both
 * tear down the engine, and close also releases the bridge subscriptions opened in the
 * constructor. Engine calls made before create or after destroy do nothing, because each one goes
 * through a null check.
 */
package com.valdano.top.player.videoEngine

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.view.ViewGroup

import com.valdano.nexus.BlockBridge
import com.valdano.top.player.bridge.unwrapDouble
import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.cms.ContentEntryFileData
import com.valdano.top.player.common.PlaylistItem
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.PlayerFriendlyObstruction
import com.valdano.top.player.helpers.KvpsHelper
import com.valdano.top.player.thumbnail.Thumbnail
import com.valdano.top.player.thumbnail.fromBitmovinThumbnail
import com.valdano.top.player.utils.replaceInlineViewRef

import java.io.Closeable
import java.io.IOException

internal class VideoEngineBlockImpl(private val bridge: BlockBridge, private var handler: Handler?):
  VideoEngineBlock {
  var application: Application? = null
  var activity: Activity? = null
  var videoEngine: VideoEngine? = null
  /**
   * Holds the bridge subscriptions that close releases; close sets it to null, so a second close
   * closes none of them again.
   */
  private var closeables: MutableList<Closeable>? = mutableListOf()

  init {
    addMethodListeners()
  }

  /**
   * Returns null when there is no engine or the engine has no thumbnail for that time.
   */
  fun getThumbnail(time: Double): Thumbnail? {
    videoEngine?.getThumbnail(time)?.let { return it.fromBitmovinThumbnail() }
    return null
  }

  override fun create(config: BlockConfig) {
    // The config must hold a ViewGroup under container, or the cast throws.
    val container = config["container"] as ViewGroup

    // An attached activity is preferred over the container's own context.
    val ctx = activity ?: container.context
    videoEngine = createBitmovinEngine(ctx, container, config, bridge)
  }

  override fun setInternalFriendlyObstructions(friendlyObstructions: List<PlayerFriendlyObstruction>) {
    videoEngine?.setInternalFriendlyObstructions(friendlyObstructions)
  }

  private fun addMethodListeners() {
    logger.debug("addMethodListeners")
    val callMethodCloseable = bridge.listen("videoEngine::callMethod") { message ->
      handler?.post {
        message as Map<*, *>
        logger.debug("addMethodListeners():callMethod: $message")

        // A missing or non-map payload becomes an empty map, so methods without arguments, such as
        // pause, still work.
        val payload = message["payload"] as? MutableMap<String, Any?> ?: mutableMapOf()

        // Method names not listed here are ignored, because the when has no else branch.
        when (message["method"]) {
          "play" -> {
            val data = ContentEntryFileData.fromMap(payload["data"] as Map<String, Any?>)
            val keys: List<String> = listOf(
              "config.ads.companions.containers",
              "playlistItem.options.config.ads.companions.containers",
              "config.analytics.openMeasurement.friendlyObstructions",
              "playlistItem.options.config.analytics.openMeasurement.friendlyObstructions"
            )

            // Parsing runs in the callback, after the listed paths have had their inline view
            // references replaced, so PlayConfig reads the resolved values.
            replaceInlineViewRef(payload, keys) {
              val playlistItem = PlaylistItem.fromMap(payload["playlistItem"] as Map<*, *>)
              // If there is no config entry, a default PlayConfig is used.
              val config = when (payload.containsKey("config")) {
                true -> PlayConfig.fromMap(payload["config"] as Map<*, *>)
                else -> PlayConfig()
              }
              config.metadata?.let {
                KvpsHelper.processTCFKvps(it, application)
              }
              videoEngine?.play(data, playlistItem, config)
            }

          }
          "updateConfig" -> {
            // These paths are relative to the config map itself, while play's paths carry a config
            // or playlistItem prefix.
            val config = payload["config"]
            val keys: List<String> = listOf(
              "ads.companions.containers",
              "analytics.openMeasurement.friendlyObstructions",
            )

            replaceInlineViewRef(config as MutableMap<String, Any?>, keys) {
              val configObj = PlayConfig.fromMap(config as BlockConfig)
              configObj.metadata?.let {
                KvpsHelper.processTCFKvps(it, application)
              }
              // The engine receives both the parsed config and the raw map.
              videoEngine?.updateConfig(configObj, config)
            }


          }
          "pause" -> {
            videoEngine?.pause()
          }
          "resume" -> {
            videoEngine?.resume()
          }
          "stop" -> {
            videoEngine?.stop()
          }
          "seek" -> {
            // If unwrapDouble cannot turn the time into a Double, the seek is skipped.
            val time = payload["time"].unwrapDouble()
            time?.let {
              videoEngine?.seek(it)
            }
          }
          "seekToLive" -> {
            videoEngine?.seekToLive()
          }
          "selectCaptionTrack" -> {
            val trackId = payload["trackId"] as? String
            trackId?.let {
              videoEngine?.selectCaptionTrack(it)
            }
          }
          "deselectCaptionTrack" -> {
            val trackId = payload["trackId"] as? String
            trackId?.let {
              videoEngine?.deselectCaptionTrack(it)
            }
          }
          "updateCaptionSettings" -> {
            val settingsConfig = payload["settings"] as BlockConfig
            val settings = CCSettings.fromMap(settingsConfig)

            videoEngine?.let {
              val captionStyle = settings.toCaptionStyleCompat()
              // When the settings carry no size, 14 is passed as the pixel size.
              it.setStyle(captionStyle, settings.size?.toPixelSize() ?: 14)
            }
          }
          "adClicked" -> {
            videoEngine?.adClicked()
          }
          "applyDRMToken" -> {
            // Both id and token must be strings, or these casts throw.
            val id = payload["id"] as String
            val token = payload["token"] as String
            videoEngine?.applyDRMToken(id, token)
          }
          "enterPictureInPicture" -> {
            videoEngine?.enterPictureInPicture()
          }
          "exitPictureInPicture" -> {
            videoEngine?.exitPictureInPicture()
          }

          "setMediaProfile" -> videoEngine?.setMediaProfile(payload["mediaProfileId"] as String)

          "playbackSpeed" -> payload["playbackSpeed"].unwrapDouble()?.let { videoEngine?.setPlaybackSpeed(it) }

        }

      }
    }

    closeables?.add(callMethodCloseable)

    // Only logs messages on the generic callMethod channel and drives no engine call.
    val callMethodLogCloseable = bridge.listen("callMethod") { message ->
      handler?.post {
        message as Map<*, *>
        logger.debug("this is mine: $message")
      }
    }
    closeables?.add(callMethodLogCloseable)


    // Destroys and clears the engine, then completes with null; the block itself stays open, so a
    // later create can build a new engine.
    val destroyCloseable = bridge.registerService("videoEngine::destroy") { message, complete, _ ->
      logger.debug("videoEngine::destroy service handler for $message")
      videoEngine?.destroy()
      videoEngine = null
      complete(null)
    }

    closeables?.add(destroyCloseable)
  }

  @Throws(IOException::class)
  override fun close() {
    // The engine goes with the block, as videoEngine::destroy takes it.
    videoEngine?.destroy()
    videoEngine = null
    // If one close throws IOException, the remaining listeners stay open and closeables is not
    // cleared.
    closeables?.forEach{
      it.close()
    }
    closeables = null
    handler = null
  }
}
