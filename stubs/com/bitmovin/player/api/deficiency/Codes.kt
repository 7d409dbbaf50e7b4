// Stand-in for the video player SDK's error and warning codes.
package com.bitmovin.player.api.deficiency

enum class PlayerErrorCode(val value: Int) { General(1000) }

enum class PlayerWarningCode(val value: Int) { General(1000) }

enum class SourceErrorCode(val value: Int) { General(2000) }
