/*
 * Maps metadata type strings to constants through a lookup keyed by each constant's value.
 */
package com.valdano.top.player.videoEngine

enum class VideoEngineMetadataType(val value: String) {
  EMSG("emsg"),
  ID3("id3"),
  CUETAG("cueTag"),
  DATERANGE("dateRange"),
  CUSTOM("custom"),
  SCTE("scte"),
  CAST("cast"),
  EVENT_STREAM("eventStream"),
  UNKNOWN("unknown");

  companion object {
	private val types = values().associateBy(VideoEngineMetadataType::value)
	/**
	 * Matching is case-sensitive, so "cuetag" returns null instead of CUETAG.
	 */
	fun findByValue(value: String) = types[value]
  }
}
