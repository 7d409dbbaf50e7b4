package com.valdano.top.player.analytics

import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.player.common.model.PlayerModel

/** A named point in time recorded by the JS side's analytics. */
data class AnalyticsMark(val name: String, val startTime: Double) {
    fun toMap(): Map<String, Any?> = mapOf("name" to name, "startTime" to startTime)

    companion object {
        fun fromMap(data: Map<*, *>) =
            AnalyticsMark(data["name"] as? String ?: "", (data["startTime"] as? Number)?.toDouble() ?: 0.0)
    }
}

/** A named span recorded by the JS side's analytics. */
data class AnalyticsMeasure(val name: String, val startTime: Double, val duration: Double) {
    fun toMap(): Map<String, Any?> = mapOf("name" to name, "startTime" to startTime, "duration" to duration)

    companion object {
        fun fromMap(data: Map<*, *>) = AnalyticsMeasure(
            data["name"] as? String ?: "",
            (data["startTime"] as? Number)?.toDouble() ?: 0.0,
            (data["duration"] as? Number)?.toDouble() ?: 0.0,
        )
    }
}

/** The analytics part of the player model: marks and measures by name. */
class AnalyticsModel(private val playerModel: PlayerModel) {
    val allMarks: Map<String, AnalyticsMark>
        get() = entries(ModelKeys.ANALYTIC_MARKS)

    val allMeasures: Map<String, AnalyticsMeasure>
        get() = entries(ModelKeys.ANALYTIC_MEASURES)

    private inline fun <reified T> entries(key: ModelKeys): Map<String, T> =
        (playerModel.data[key] as? Map<*, *>)?.entries
            ?.mapNotNull { (k, v) -> if (k is String && v is T) k to v else null }?.toMap() ?: emptyMap()
}
