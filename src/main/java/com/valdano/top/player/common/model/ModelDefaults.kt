/*
 * Builds a fresh, thread-safe map from model keys to their starting values, which a model can use
 * as its initial contents. Keys with no sensible default hold Tombstone, an Int, so readers must
 * check for it before casting the value to its real type. Other keys start in a PENDING state, at
 * zero time, with empty collections or with newly constructed config and caption settings. The
 * mutableListOf and mutableMapOf calls run again on each call, so two maps built here never share
 * those lists or maps.
 */
package com.valdano.top.player.common.model

import com.valdano.top.player.captions.CCState
import com.valdano.top.player.captions.DefaultCCSettings
import com.valdano.top.player.common.ContentState
import com.valdano.top.player.common.MediaState
import com.valdano.top.player.common.PlayerState
import com.valdano.top.player.common.ViewState
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.lifecycle.PlayerLifecycleState
import com.valdano.top.player.utils.TimeRange
import java.util.concurrent.ConcurrentHashMap

/**
 * Value for Model properties that have not been set.
 */
const val Tombstone = -100_000

/**
 * These are all the defaults for each model property. We use the tombstone for fields that do not
 * have a default value.
 */
fun ModelDefaults(): ConcurrentHashMap<ModelKeys, Any> {
    // ConcurrentHashMap rejects null values, so every default here is non-null. CONTEXT, THUMBNAIL
    // and LIVE_DRIFT get no entry, so get on them returns null rather than Tombstone.
    return ConcurrentHashMap(
        mapOf(
            ModelKeys.ROOT_CONTAINER to Tombstone,
            ModelKeys.SUB_CONTAINER to Tombstone,
            ModelKeys.CURRENT_AD_BREAK to Tombstone,
            ModelKeys.CURRENT_AD_CREATIVE to Tombstone,
            ModelKeys.PLAYLIST_ITEM to Tombstone,
            ModelKeys.AD_BREAKS to mutableListOf<MutableMap<String, Any?>>(), // General data
            ModelKeys.PLAYER_STATE to PlayerState.PENDING,
            ModelKeys.VIEW_STATE to ViewState.PENDING,
            ModelKeys.CONTENT_STATE to ContentState.PENDING,
            ModelKeys.CONFIG to PlayConfig(),
            ModelKeys.VOLUME to 1.0,
            ModelKeys.MUTED to false,
            ModelKeys.TIMELINE_TIME to 0.0,    // Playback Times
            ModelKeys.TIMELINE_MARKERS to ArrayList<Any>(),
            ModelKeys.MEDIA_STATE to MediaState.PENDING,
            ModelKeys.MEDIA_TIME to 0.0,
            ModelKeys.MEDIA_ABSOLUTE_TIME to 0.0,
            ModelKeys.MEDIA_DURATION to 0.0,
            ModelKeys.MEDIA_TARGET_PROFILE_ID to Tombstone,
            ModelKeys.MEDIA_PROFILES to emptyList<Any>(),
            ModelKeys.CONTENT_SEEKABLE_RANGE to TimeRange(0.0, 0.0),
            ModelKeys.CONTENT_IS_LIVE to false,
            ModelKeys.CONTENT_BUFFERED_RANGE to TimeRange(0.0, 0.0),
            ModelKeys.LIFECYCLE_STATE to PlayerLifecycleState.Continue,
            ModelKeys.CAPTION_STATE to CCState.PENDING,
            ModelKeys.CAPTION_TRACKS to mutableListOf<Any>(),
            ModelKeys.CAPTION_CUES to mutableListOf<Any>(),
            ModelKeys.CAPTION_SETTINGS to DefaultCCSettings(),
            ModelKeys.ANALYTIC_MARKS to mutableMapOf<Any, Any>(),
            ModelKeys.ANALYTIC_MEASURES to mutableMapOf<Any, Any>(),
            ModelKeys.TIMED_METADATA_CUES to mutableListOf<String>(),
            ModelKeys.AD_BREAK_TIME to 0.0
        )
    )
}
