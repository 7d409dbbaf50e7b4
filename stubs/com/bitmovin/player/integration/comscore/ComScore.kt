// Stand-in for the ComScore integration: configuration, content metadata, user consent and the streaming analytics
// it keeps per player. There is no ComScore collector here: what it would report (labels, metadata) goes nowhere.
package com.bitmovin.player.integration.comscore

import android.content.Context
import com.bitmovin.player.api.Player

/**
 * Start only sets the flag that isStarted reads, every label and metadata method has an empty
 * body, and createComScoreStreamingAnalytics ignores its arguments and returns a new object on
 * each call.
 */
enum class ComScoreUserConsent(val value: String) { UNKNOWN(""), DENIED("0"), GRANTED("1") }

enum class ComScoreMediaType { LONG_FORM_ON_DEMAND, SHORT_FORM_ON_DEMAND, LIVE, BUMPER, OTHER }

class ComScoreConfiguration(
    val publisherId: String,
    applicationName: String?,
    val userConsent: ComScoreUserConsent,
    adIdEnabled: Boolean,
    childDirectedAppMode: Boolean?,
    debug: Boolean
)

class ComScoreMetadata(
    mediaType: ComScoreMediaType?,
    uniqueContentId: String?,
    publisherBrandName: String?,
    programTitle: String?,
    programId: String?,
    episodeTitle: String?,
    episodeId: String?,
    episodeSeasonNumber: String?,
    episodeNumber: String?,
    contentGenre: String?,
    advertisementLoad: Boolean,
    digitalAirdate: String?,
    tvAirdate: String?,
    stationTitle: String?,
    c3: String?,
    c4: String?,
    c6: String?,
    completeEpisode: Boolean,
    feedType: String?
)

class ComScoreStreamingAnalytics internal constructor() {
    fun updateMetadata(metadata: ComScoreMetadata) {}

    fun suppressAdAnalytics(suppress: Boolean) {}

    fun setPersistentLabel(label: String, value: String) {}

    fun setPersistentLabels(labels: Map<String, String>) {}
}

object ComScoreAnalytics {
    private var started = false

    fun isStarted(): Boolean = started

    fun start(configuration: ComScoreConfiguration, context: Context) {
        started = true
    }

    fun createComScoreStreamingAnalytics(player: Player, metadata: ComScoreMetadata) = ComScoreStreamingAnalytics()

    fun setPersistentLabel(label: String, value: String) {}

    fun setPersistentLabels(labels: Map<String, String>) {}
}
