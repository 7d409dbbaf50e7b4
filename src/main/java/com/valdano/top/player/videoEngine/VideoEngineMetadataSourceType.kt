/*
 * Maps metadata source strings such as "tag" to constants; findByValue gives null for unlisted
 * strings.
 */
package com.valdano.top.player.videoEngine

enum class VideoEngineMetadataSourceType(val value: String) {
  EMBEDDED("embedded"),
  TAG("tag"),
  OTHER("other");

  companion object {
	private val types = values().associateBy(VideoEngineMetadataSourceType::value)
	fun findByValue(value: String) = types[value]
  }
}
