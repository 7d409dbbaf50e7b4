package com.valdano.top.player.config

import com.bitmovin.player.integration.comscore.ComScoreMediaType
import com.bitmovin.player.integration.openmeasurement.OMFriendlyObstruction
import com.bitmovin.player.integration.openmeasurement.OMFriendlyObstructionPurpose

/**
 * The ComScore media type named by the config, e.g. "longFormOnDemand" or "LONG_FORM_ON_DEMAND";
 * null stays null and an unknown name is OTHER.
 */
fun String?.convertComscoreMediaType(): ComScoreMediaType? = this?.let { name ->
    val key = name.replace("_", "")
    ComScoreMediaType.values().firstOrNull { it.name.replace("_", "").equals(key, ignoreCase = true) }
        ?: ComScoreMediaType.OTHER
}

/** The obstruction for open measurement; null when it has no view or no purpose. */
fun PlayerFriendlyObstruction.toOMFriendlyObstruction(): OMFriendlyObstruction? {
    val view = container ?: return null
    val purpose = OMFriendlyObstructionPurpose.values().firstOrNull { it.name == purpose?.name } ?: return null
    return OMFriendlyObstruction(view, purpose, detailedReason, id)
}
