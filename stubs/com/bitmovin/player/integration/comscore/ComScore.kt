// Stand-in for the ComScore integration: configuration, content metadata, user consent and the streaming analytics
// it keeps per player (labels and metadata as they would be reported).
package com.bitmovin.player.integration.comscore

import android.content.Context
import com.bitmovin.player.api.Player

enum class ComScoreUserConsent(val value: String) { UNKNOWN(""), DENIED("0"), GRANTED("1") }

enum class ComScoreMediaType { LONG_FORM_ON_DEMAND, SHORT_FORM_ON_DEMAND, LIVE, BUMPER, OTHER }

class ComScoreConfiguration(
    val publisherId: String,
    val applicationName: String?,
    val userConsent: ComScoreUserConsent,
    val adIdEnabled: Boolean,
    val childDirectedAppMode: Boolean?,
    val debug: Boolean
)

class ComScoreMetadata(
    val mediaType: ComScoreMediaType?,
    val uniqueContentId: String?,
    val publisherBrandName: String?,
    val programTitle: String?,
    val programId: String?,
    val episodeTitle: String?,
    val episodeId: String?,
    val episodeSeasonNumber: String?,
    val episodeNumber: String?,
    val contentGenre: String?,
    val advertisementLoad: Boolean,
    val digitalAirdate: String?,
    val tvAirdate: String?,
    val stationTitle: String?,
    val c3: String?,
    val c4: String?,
    val c6: String?,
    val completeEpisode: Boolean,
    val feedType: String?
)

class ComScoreStreamingAnalytics internal constructor(val player: Player, metadata: ComScoreMetadata) {
    var metadata = metadata
        private set
    var adAnalyticsSuppressed = false
        private set
    val labels = mutableMapOf<String, String>()

    fun updateMetadata(metadata: ComScoreMetadata) {
        this.metadata = metadata
    }

    fun suppressAdAnalytics(suppress: Boolean) {
        adAnalyticsSuppressed = suppress
    }

    fun setPersistentLabel(label: String, value: String) {
        labels[label] = value
    }

    fun setPersistentLabels(labels: Map<String, String>) {
        this.labels.putAll(labels)
    }
}

object ComScoreAnalytics {
    var configuration: ComScoreConfiguration? = null
        private set
    val labels = mutableMapOf<String, String>()

    fun isStarted(): Boolean = configuration != null

    fun start(configuration: ComScoreConfiguration, context: Context) {
        this.configuration = configuration
    }

    fun createComScoreStreamingAnalytics(player: Player, metadata: ComScoreMetadata) = ComScoreStreamingAnalytics(player, metadata)

    fun setPersistentLabel(label: String, value: String) {
        labels[label] = value
    }

    fun setPersistentLabels(labels: Map<String, String>) {
        this.labels.putAll(labels)
    }
}
