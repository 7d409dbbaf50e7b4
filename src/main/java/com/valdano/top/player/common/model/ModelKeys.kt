/*
 * Gives each model key a string name, and findByValue turns a string back into its constant. The
 * lookup is an exact, case-sensitive match, so "PlayerState" finds nothing while "playerState"
 * finds PLAYER_STATE.
 */
package com.valdano.top.player.common.model

/**
 * All the keys for each model item.
 */
enum class ModelKeys (val key: String) {
    /**
     * Has no entry in ModelDefaults, nor do THUMBNAIL or LIVE_DRIFT.
     */
    CONTEXT("context"),
    ROOT_CONTAINER("rootContainer"),
    SUB_CONTAINER("subContainer"),
    CURRENT_AD_BREAK("currentAdBreak"),
    CURRENT_AD_CREATIVE("currentAdCreative"),
    AD_BREAKS("adBreaks"),
    PLAYER_STATE("playerState"),
    VIEW_STATE("viewState"),
    CONTENT_STATE("contentState"),
    CONFIG("config"),
    PLAYLIST_ITEM("playlistItem"),
    VOLUME("volume"),
    MUTED("muted"),
    TIMELINE_TIME("timelineTime"),
    TIMELINE_MARKERS("timelineMarkers"),
    MEDIA_STATE("mediaState"),
    MEDIA_TIME("mediaTime"),
    MEDIA_ABSOLUTE_TIME("mediaAbsoluteTime"),
    MEDIA_DURATION("mediaDuration"),
    CONTENT_SEEKABLE_RANGE("contentSeekableRange"),
    CONTENT_IS_LIVE("contentIsLive"),
    CONTENT_BUFFERED_RANGE("contentBufferedRange"),
    LIFECYCLE_STATE("lifecycleState"),
    CAPTION_STATE("captionState"),
    CAPTION_TRACKS("captionTracks"),
    CAPTION_CUES("captionCues"),
    CAPTION_SETTINGS("captionSettings"),
    ANALYTIC_MARKS("analyticMarks"),
    ANALYTIC_MEASURES("analyticMeasures"),
    TIMED_METADATA_CUES("timedMetadataCues"),
    MEDIA_TARGET_PROFILE_ID("mediaTargetProfileId"),
    MEDIA_PROFILES("mediaProfiles"),
    THUMBNAIL("thumbnail"),
    AD_BREAK_TIME("adBreakTime"),
    LIVE_DRIFT("liveDrift");

    companion object {
        /**
         * Built once, when the companion is first used. All strings here are distinct, so each
         * constant can be found.
         */
        private val types: Map<String, ModelKeys> = values().associateBy(ModelKeys::key)
        /**
         * Returns null for an unknown string instead of throwing.
         */
        fun findByValue(value: String) = types[value]
    }
}
