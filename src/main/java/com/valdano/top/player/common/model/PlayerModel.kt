/*
 * Holds the player's state in one concurrent map keyed by ModelKeys and applies batches of
 * incoming changes to it. handleUpdates resolves each changed property name to a key, then,
 * depending on the update mode, replaces the stored value (turning raw maps and lists into typed
 * objects through their fromMap functions), updates a stored UpdatableModelValue in place, or
 * appends to or removes from a stored list. The typed getters read the same map back and turn the
 * Tombstone sentinel into null. The analytics, captions, timeline and cues sub-models are built
 * with this instance, and toMap reads the getters and sub-models back into a map keyed by the key
 * strings.
 */
package com.valdano.top.player.common.model

import android.content.Context
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.valdano.top.player.analytics.AnalyticsMark
import com.valdano.top.player.analytics.AnalyticsMeasure
import com.valdano.top.player.analytics.AnalyticsModel
import com.valdano.top.player.captions.CCCue
import com.valdano.top.player.captions.CCSettings
import com.valdano.top.player.captions.CCState
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.captions.CaptionsModel
import com.valdano.top.player.common.ContentState
import com.valdano.top.player.common.MediaProfile
import com.valdano.top.player.common.MediaState
import com.valdano.top.player.common.PlayerState
import com.valdano.top.player.common.PlaylistItem
import com.valdano.top.player.common.ViewState
import com.valdano.top.player.common.ads.AdBreak
import com.valdano.top.player.common.ads.AdBreakMetadata
import com.valdano.top.player.common.ads.AdCreative
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.cues.Cue
import com.valdano.top.player.cues.CuesModel
import com.valdano.top.player.events.ModelUpdatedResult
import com.valdano.top.player.lifecycle.PlayerLifecycleState
import com.valdano.top.player.timeline.TimelineModel
import com.valdano.top.player.timeline.markers.Marker
import com.valdano.top.player.utils.replaceInlineViewRef
import com.valdano.top.player.utils.TimeRange
import com.valdano.top.std.logger.TOPLog
import java.util.concurrent.ConcurrentHashMap

class PlayerModel {
    private val logger = TOPLog.getLogger(PlayerModel::class.java.simpleName)

    /**
     * Kept as a plain field outside data; it is set only by the THUMBNAIL branch of handleUpdates
     * and is emitted unchanged by toMap.
     */
    var thumbnail: Thumbnail? = null
    /**
     * ConcurrentHashMap rejects null values, so an absent value is stored as the Tombstone sentinel
     * (or the key is removed), and the getters below turn the sentinel back into null.
     */
    internal var data: ConcurrentHashMap<ModelKeys, Any> = ModelDefaults()

    /**
     * These are declared after data, so data is already initialised when each sub-model
     * constructor runs with this.
     */
    val analytics = AnalyticsModel(this)
    val captions = CaptionsModel(this)
    val timeline = TimelineModel(this)
    val cues = CuesModel(this)

    //    ContentContainer
    var context: Context?
        get() {
            // An absent key gives null here, because the setter removes the entry instead of
            // storing Tombstone.
            return data[ModelKeys.CONTEXT] as Context?
        }
        set(newContext) {
            // Null cannot be stored in a ConcurrentHashMap, so clearing the context removes the
            // key rather than writing a sentinel.
            if (newContext != null) data[ModelKeys.CONTEXT] = newContext
            else data.remove(ModelKeys.CONTEXT)
        }

    val rootContainer: Any?
        get() {
            val value = data[ModelKeys.ROOT_CONTAINER]
            // Returns the raw stored object of any type; a Tombstone written by handleUpdates for
            // a null update reads back as null.
            return if (value == Tombstone) null else value
        }

    val subContainer: Any?
        get() {
            val value = data[ModelKeys.SUB_CONTAINER]
            return if (value == Tombstone) null else value
        }

    val currentAdBreak: AdBreak?
        get() {
            val value = data[ModelKeys.CURRENT_AD_BREAK]
            // The `!is AdBreak?` check also maps a value of any other type to null instead of
            // throwing; a missing key is null and passes straight through.
            return if (value == Tombstone || value !is AdBreak?) null else value
        }

    val currentAdCreative: AdCreative?
        get() {
            val value = data[ModelKeys.CURRENT_AD_CREATIVE]
            return if (value == Tombstone || value !is AdCreative?) null else value
        }

    val playlistItem: PlaylistItem?
        get() {
            val item = data[ModelKeys.PLAYLIST_ITEM]
            return if (item == Tombstone || item !is PlaylistItem?) null else item
        }

    /**
     * The element type is unchecked at runtime; handleUpdates only ever stores a list built by
     * AdBreakMetadata.fromMap or an empty list here.
     */
    val adBreaks: List<AdBreakMetadata>
        get() = data[ModelKeys.AD_BREAKS] as List<AdBreakMetadata>

    /**
     * Like the other non-null getters below, this casts directly, so it needs an entry of the
     * right type for its key; a missing entry makes the cast throw.
     */
    val playerState: PlayerState
        get() = data[ModelKeys.PLAYER_STATE] as PlayerState

    val viewState: ViewState
        get() = data[ModelKeys.VIEW_STATE] as ViewState

    val config: PlayConfig
        get() = data[ModelKeys.CONFIG] as PlayConfig

    val contentState: ContentState
        get() = data[ModelKeys.CONTENT_STATE] as ContentState

    val volume: Double
        get() = data[ModelKeys.VOLUME] as Double

    val muted: Boolean
        get() = data[ModelKeys.MUTED] as Boolean

    val mediaState: MediaState
        get() = data[ModelKeys.MEDIA_STATE] as MediaState

    val mediaTime: Double
        get() = data[ModelKeys.MEDIA_TIME] as Double

    val mediaAbsoluteTime: Double
        get() = data[ModelKeys.MEDIA_ABSOLUTE_TIME] as Double

    val mediaDuration: Double
        get() = data[ModelKeys.MEDIA_DURATION] as Double

    val contentSeekableRange: TimeRange
        get() = data[ModelKeys.CONTENT_SEEKABLE_RANGE] as TimeRange

    @Suppress("unused")
    val contentIsLive: Boolean
        get() = data[ModelKeys.CONTENT_IS_LIVE] as Boolean

    val contentBufferedRange: TimeRange
        get() = data[ModelKeys.CONTENT_BUFFERED_RANGE] as TimeRange

    val lifecycleState: PlayerLifecycleState
        get() = data[ModelKeys.LIFECYCLE_STATE] as PlayerLifecycleState

    //    Captions
    val captionTracks: List<CCTrack>
        get() = captions.allTracks

    @Suppress("unused")
    val activeCaptionCues: List<CCCue>
        get() = captions.allActiveCues

    @Suppress("unused")
    val captionsAvailable: Boolean
        get() = captions.available

    @Suppress("unused")
    val captionsEnabled: Boolean
        get() = captions.enabled

    val captionState: CCState
        get() = captions.state

    @Suppress("unused")
    val activeCaptionTrack: CCTrack?
        get() = captions.activeTrack

    val captionSettings: CCSettings
        get() = captions.settings

    // pick-able profiles
    val mediaTargetProfileId: String?
        get() {
            val value = data[ModelKeys.MEDIA_TARGET_PROFILE_ID]
            // Any stored value other than Tombstone must be a String; handleUpdates writes only a
            // String or Tombstone for this key.
            return if (value == Tombstone) null else value as String
        }

    val mediaProfiles: List<MediaProfile>
        get() = data[ModelKeys.MEDIA_PROFILES] as List<MediaProfile>

    val adBreakTime: Double
        get() = data[ModelKeys.AD_BREAK_TIME] as Double

    val liveDrift: Double
        get() = data[ModelKeys.LIVE_DRIFT] as Double

    /**
     * Applies each changed property in order. A bad value type in one property throws out of the
     * loop, so changes later in the same batch are not applied.
     */
    fun handleUpdates(updatedResult: ModelUpdatedResult) {
        updatedResult.changed.forEach { property ->
            val key = ModelKeys.findByValue(property.property) ?: run {
                logger.warning("Unknown property: ${property.property}")
                return@forEach
            }
            // A property sent without a mode is treated as a full overwrite.
            val mode = property.mode ?: ModelUpdateMode.OVERWRITE

            when (mode) {
                ModelUpdateMode.OVERWRITE -> {
                    when (key) {
                        // A null update is stored as Tombstone, so rootContainer then reads as
                        // null instead of keeping the old container.
                        ModelKeys.ROOT_CONTAINER -> data[ModelKeys.ROOT_CONTAINER] = property.currentValue
                            ?: Tombstone

                        ModelKeys.SUB_CONTAINER -> data[ModelKeys.SUB_CONTAINER] = property.currentValue
                            ?: Tombstone

                        // The incoming map is parsed into an AdBreak; a null update clears the
                        // break through Tombstone.
                        ModelKeys.CURRENT_AD_BREAK -> data[ModelKeys.CURRENT_AD_BREAK] =
                            property.currentValue?.let { AdBreak.fromMap(it as Map<*, *>) } ?: Tombstone

                        ModelKeys.CURRENT_AD_CREATIVE -> data[ModelKeys.CURRENT_AD_CREATIVE] =
                            property.currentValue?.let { AdCreative.fromMap(it as Map<*, *>) }
                                ?: Tombstone

                        // A null value stores Tombstone straight away; a non-null map is stored
                        // only inside the callback given to replaceInlineViewRef, so the new item
                        // is written when that callback runs, not on this line.
                        ModelKeys.PLAYLIST_ITEM -> {
                            property.currentValue?.let {
                                // These are the same two config paths as in the CONFIG branch,
                                // prefixed by where the config sits inside a playlist item:
                                // "ads.companions.containers" there becomes
                                // "options.config.ads.companions.containers" here.
                                val paths: List<String> = listOf(
                                    "options.config.ads.companions.containers",
                                    "options.config.analytics.openMeasurement.friendlyObstructions"
                                )
                                val map = it as MutableMap<String, Any?>
                                replaceInlineViewRef(map, paths) { data[ModelKeys.PLAYLIST_ITEM] = PlaylistItem.fromMap(map) }
                            } ?: run { data[ModelKeys.PLAYLIST_ITEM] = Tombstone }
                        }


                        ModelKeys.AD_BREAKS -> {
                            // A null list becomes an empty list, so the adBreaks getter always
                            // finds a list to cast.
                            val adBreaks: List<AdBreakMetadata> =
                                (property.currentValue as List<Map<*, *>>?)?.map { AdBreakMetadata.fromMap(it) } ?: ArrayList()
                            data[ModelKeys.AD_BREAKS] = adBreaks
                        }

                        ModelKeys.PLAYER_STATE -> {
                            // A null or non-string value leaves the stored state unchanged, while
                            // an unknown string falls back to PENDING; for example "bogus" stores
                            // PlayerState.PENDING.
                            val playerState: String? = property.currentValue as? String
                            if (playerState != null) {
                                data[ModelKeys.PLAYER_STATE] = PlayerState.findByValue(playerState) ?: PlayerState.PENDING
                            }
                        }

                        ModelKeys.VIEW_STATE -> {
                            val visibility: String? = property.currentValue as? String
                            if (visibility != null) {
                                data[ModelKeys.VIEW_STATE] = ViewState.findByValue(visibility) ?: ViewState.PENDING
                            }
                        }
                        ModelKeys.CONFIG -> {
                            val overlayPaths = listOf(
                                "ads.companions.containers",
                                "analytics.openMeasurement.friendlyObstructions"
                            )
                            // The value is cast to a non-null map, so a null CONFIG update throws;
                            // as with the playlist item, the parsed config is stored only from the
                            // callback.
                            val map = property.currentValue as MutableMap<String, Any?>
                            replaceInlineViewRef(map, overlayPaths) {
                                data[ModelKeys.CONFIG] = PlayConfig.fromMap(map)
                            }
                        }
                        // A null volume keeps the previous value; a non-null value must already be
                        // a Double, so an integer value fails the cast.
                        ModelKeys.VOLUME -> property.currentValue?.let {
                            data[ModelKeys.VOLUME] = it as Double
                        }

                        ModelKeys.MUTED -> property.currentValue?.let {
                            data[ModelKeys.MUTED] = it as Boolean
                        }

                        // Stored in data under its own key; toMap reports the timeline time from
                        // timeline.currentTime instead.
                        ModelKeys.TIMELINE_TIME -> property.currentValue?.let {
                            data[ModelKeys.TIMELINE_TIME] = it as Double
                        }

                        ModelKeys.TIMELINE_MARKERS -> {
                            val value = property.currentValue
                            // Unlike most branches, a null marker list is not skipped and fails
                            // the cast.
                            data[ModelKeys.TIMELINE_MARKERS] = (value as List<Map<*, *>>).map { Marker.fromMap(it) }
                        }

                        ModelKeys.CONTENT_STATE -> {
                            val contentState: String? = property.currentValue as? String
                            if (contentState != null) {
                                data[ModelKeys.CONTENT_STATE] =
                                    ContentState.findByValue(contentState) ?: ContentState.PENDING
                            }
                        }

                        ModelKeys.MEDIA_STATE -> {
                            val mediaState: String? = property.currentValue as? String
                            if (mediaState != null) {
                                data[ModelKeys.MEDIA_STATE] = MediaState.findByValue(mediaState) ?: MediaState.PENDING
                            }
                        }

                        ModelKeys.MEDIA_TIME -> property.currentValue?.let {
                            data[ModelKeys.MEDIA_TIME] = it as Double
                        }

                        ModelKeys.MEDIA_ABSOLUTE_TIME -> property.currentValue?.let {
                            data[ModelKeys.MEDIA_ABSOLUTE_TIME] = it as Double
                        }

                        ModelKeys.MEDIA_DURATION -> property.currentValue?.let {
                            data[ModelKeys.MEDIA_DURATION] = it as Double
                        }

                        // A null range resets to TimeRange(0.0, 0.0) instead of keeping the old
                        // range; the lambda's assignment gives Unit, so the elvis branch runs only
                        // for null.
                        ModelKeys.CONTENT_SEEKABLE_RANGE -> property.currentValue?.let {
                            data[ModelKeys.CONTENT_SEEKABLE_RANGE] = TimeRange.fromMap(it as Map<*, *>)
                        } ?: run { data[ModelKeys.CONTENT_SEEKABLE_RANGE] = TimeRange(0.0, 0.0) }

                        ModelKeys.CONTENT_IS_LIVE -> property.currentValue?.let {
                            data[ModelKeys.CONTENT_IS_LIVE] = it as Boolean
                        }

                        ModelKeys.CONTENT_BUFFERED_RANGE -> property.currentValue?.let {
                            data[ModelKeys.CONTENT_BUFFERED_RANGE] = TimeRange.fromMap(it as Map<*, *>)
                        } ?: run { data[ModelKeys.CONTENT_BUFFERED_RANGE] = TimeRange(0.0, 0.0) }

                        ModelKeys.LIFECYCLE_STATE -> {
                            val lifecycleState: String? = property.currentValue as? String
                            if (lifecycleState != null) {
                                // Unknown lifecycle strings fall back to Continue, not to a
                                // pending state as the other state enums do.
                                data[ModelKeys.LIFECYCLE_STATE] =
                                    PlayerLifecycleState.findByValue(lifecycleState) ?: PlayerLifecycleState.Continue
                            }
                        }

                        ModelKeys.CAPTION_STATE -> {
                            val captionState: String? = property.currentValue as? String
                            if (captionState != null) {
                                data[ModelKeys.CAPTION_STATE] = CCState.findByValue(captionState) ?: CCState.PENDING
                            }
                        }

                        // A null track list keeps the stored tracks; otherwise each map is parsed
                        // with CCTrack.fromMap and the whole list is replaced.
                        ModelKeys.CAPTION_TRACKS -> property.currentValue?.let {
                            data[ModelKeys.CAPTION_TRACKS] =
                                (it as List<Map<*, *>>).map { item -> CCTrack.fromMap(item) }
                        }

                        ModelKeys.CAPTION_CUES -> property.currentValue?.let {
                            data[ModelKeys.CAPTION_CUES] = (it as List<Map<*, *>>).map { item -> CCCue.fromMap(item) }
                        }

                        ModelKeys.CAPTION_SETTINGS -> property.currentValue?.let {
                            data[ModelKeys.CAPTION_SETTINGS] = CCSettings.fromMap(it as Map<*, *>)
                        }

                        // The copy keeps every key of the incoming map and then replaces each
                        // value with its parsed AnalyticsMark; for example {"load": {...}} becomes
                        // {"load": AnalyticsMark}.
                        ModelKeys.ANALYTIC_MARKS -> property.currentValue?.let {
                            val map = it as Map<*, *>
                            val marks = map.toMutableMap()
                            map.forEach { mark ->
                                marks[mark.key] = AnalyticsMark.fromMap(mark.value as Map<*, *>)
                            }
                            data[ModelKeys.ANALYTIC_MARKS] = marks
                        }

                        // Same key-preserving conversion as the marks branch, with each value
                        // parsed as an AnalyticsMeasure.
                        ModelKeys.ANALYTIC_MEASURES -> property.currentValue?.let {
                            val map = it as Map<*, *>
                            val measures = map.toMutableMap()
                            map.forEach { item ->
                                measures[item.key] = AnalyticsMeasure.fromMap(item.value as Map<*, *>)
                            }
                            data[ModelKeys.ANALYTIC_MEASURES] = measures
                        }

                        ModelKeys.TIMED_METADATA_CUES -> property.currentValue?.let {
                            data[ModelKeys.TIMED_METADATA_CUES] = (it as List<Map<*, *>>).map(Cue::fromMap)
                        }

                        ModelKeys.MEDIA_TARGET_PROFILE_ID -> {
                            // A null value clears the id through Tombstone; a non-string value
                            // fails the cast.
                            data[ModelKeys.MEDIA_TARGET_PROFILE_ID] = property.currentValue?.let { it as String } ?: Tombstone
                        }

                        ModelKeys.MEDIA_PROFILES -> {
                            // A null profile list fails the cast rather than being skipped.
                            data[ModelKeys.MEDIA_PROFILES] = (property.currentValue as List<Map<*, *>>).map { profile ->
                                MediaProfile.fromMap(profile)
                            }
                        }

                        // Written to the thumbnail field rather than data, and cast to a non-null
                        // Thumbnail, so a null update throws.
                        ModelKeys.THUMBNAIL -> thumbnail = property.currentValue as Thumbnail

                        // Cast without a null check, so a null or non-Double drift fails.
                        ModelKeys.LIVE_DRIFT -> data[ModelKeys.LIVE_DRIFT] = property.currentValue as Double

                        else -> return@forEach
                    }
                }

                // The stored object is changed in place and not reassigned; keys whose value is
                // not an UpdatableModelValue, or is missing, are silently left alone.
                ModelUpdateMode.EXTEND -> (data[key] as? UpdatableModelValue)?.updateFromPartialMap(property.currentValue as Map<*, *>)
                // Only the three keys listed below are parsed into typed items; any other key
                // appends the raw value after logging a warning.
                ModelUpdateMode.ARRAY_APPEND -> {
                    val item = when (key) {
                        ModelKeys.CAPTION_TRACKS -> CCTrack.fromMap(property.currentValue as Map<*, *>)
                        ModelKeys.CAPTION_CUES -> CCCue.fromMap(property.currentValue as Map<*, *>)
                        ModelKeys.TIMED_METADATA_CUES -> Cue.fromMap(property.currentValue as Map<*, *>)
                        else -> property.currentValue.also {
                            logger.warning("Unhandled ARRAY_APPEND model update request mode for $key")
                        }
                    }
                    (data[key] as? MutableList<Any?>)?.add(item)
                }

                // The position arrives as a Double and is truncated, so 2.0 removes index 2; an
                // index outside the list throws, and a value that is not a MutableList is ignored.
                ModelUpdateMode.ARRAY_REMOVE_BY_POSITION ->
                    (data[key] as? MutableList<Any?>)?.removeAt((property.currentValue as Double).toInt())

                else -> return@forEach
            }
        }
    }

    /**
     * Removes every entry, including context; the non-null getters, and so toMap, fail their casts
     * until those keys are written again.
     */
    fun clear() {
        data.clear()
    }

    /**
     * Builds a snapshot by calling each getter, so every non-null key must hold a value; caption,
     * timeline and analytics entries are serialised from the sub-models, and the thumbnail object
     * is put in the map as it is.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        ModelKeys.ROOT_CONTAINER.key to rootContainer,
        ModelKeys.SUB_CONTAINER.key to subContainer,
        ModelKeys.CURRENT_AD_BREAK.key to this.currentAdBreak?.toMap(),
        ModelKeys.CURRENT_AD_CREATIVE.key to this.currentAdCreative?.toMap(),
        ModelKeys.AD_BREAKS.key to adBreaks.map { it.toMap() },
        ModelKeys.PLAYER_STATE.key to playerState.value,
        ModelKeys.VIEW_STATE.key to viewState.value,
        ModelKeys.CONTENT_STATE.key to contentState.value,
        ModelKeys.CONFIG.key to config.toMap(),
        ModelKeys.PLAYLIST_ITEM.key to this.playlistItem?.toMap(),
        ModelKeys.VOLUME.key to volume,
        ModelKeys.MUTED.key to muted,
        ModelKeys.TIMELINE_TIME.key to timeline.currentTime,
        ModelKeys.TIMELINE_MARKERS.key to timeline.timelineMarkers.map { it.toMap() },
        ModelKeys.MEDIA_STATE.key to mediaState.value,
        ModelKeys.MEDIA_TARGET_PROFILE_ID.key to mediaTargetProfileId,
        ModelKeys.MEDIA_PROFILES.key to mediaProfiles.map { it.toMap() },
        ModelKeys.MEDIA_TIME.key to mediaTime,
        ModelKeys.MEDIA_ABSOLUTE_TIME.key to mediaAbsoluteTime,
        ModelKeys.MEDIA_DURATION.key to mediaDuration,
        ModelKeys.CONTENT_SEEKABLE_RANGE.key to contentSeekableRange.toMap(),
        ModelKeys.CONTENT_IS_LIVE.key to contentIsLive,
        ModelKeys.CONTENT_BUFFERED_RANGE.key to contentBufferedRange.toMap(),
        ModelKeys.LIFECYCLE_STATE.key to lifecycleState.value,
        ModelKeys.CAPTION_STATE.key to captionState.value,
        ModelKeys.CAPTION_TRACKS.key to captions.allTracks.map { it.toMap() },
        ModelKeys.CAPTION_CUES.key to captions.allCues.map { it.toMap() },
        ModelKeys.CAPTION_SETTINGS.key to captionSettings.toMap(),
        ModelKeys.ANALYTIC_MARKS.key to analytics.allMarks.mapValues { it.value.toMap() },
        ModelKeys.ANALYTIC_MEASURES.key to analytics.allMeasures.mapValues { it.value.toMap() },
        ModelKeys.THUMBNAIL.key to thumbnail
    )
}
