/*
 * Translates Bitmovin subtitle tracks and cues into the player's caption models.
 * normalizeTubSubtitleTrack derives source, channel and language from a track's URL suffix, MIME
 * type, id prefix and language code. normalizeTubSubtitleCue places a cue on a 32-column by 15-row
 * caption grid. Everything lives in a companion object that holds only constants, so calls need no
 * setup or ordering.
 */
package com.valdano.top.player.videoEngine.tub

import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.valdano.top.player.captions.CCAnonymousCue
import com.valdano.top.player.captions.CCChannel
import com.valdano.top.player.captions.CCCueMetadata
import com.valdano.top.player.captions.CCCuePosition
import com.valdano.top.player.captions.CCLang
import com.valdano.top.player.captions.CCSource
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.utils.TimeRange

/** A collection of helper functions for converting from Bitmovin subtitle types */
class TubCCHelpers {
    companion object {

        private const val SCREEN_CHARWIDTH = 32 // caption grid width in characters
        private const val BASE_ROW = 15 // caption grid height in rows

        private const val MIDDLE_OFFSET: Float =
            0.5f // offset % to be applied to cue column if middle anchored
        private const val END_OFFSET: Float = 0.875f // offset % to be applied to cue column if end anchored
        private const val LEADING_OFFSET: Float =
            0.125f // offset % to be applied to cue column if left anchored

        /**
         * A recognised URL suffix takes priority over the MIME type, and suffix matching is
         * case-sensitive, so a URL ending in .VTT is not matched by suffix.
         */
        private fun getSourceFromTubSubtitleTrack(track: SubtitleTrack): CCSource {
            if (track.url != null) {
                val url = track.url ?: ""
                // an unrecognised extension falls through to the mime type check
                when (url.endsWith(".vtt")) {
                    true -> return CCSource.WebVTT
                    else -> when (url.endsWith(".srt")) {
                        true -> return CCSource.SRT
                        else -> when (url.endsWith(".ttml")) {
                            true -> return CCSource.TTML
                            else -> CCSource.Unknown
                        }
                    }
                }
            }

            // Reached when the URL is null or has none of the three suffixes; a null or unlisted
            // MIME type gives Unknown.
            return when (track.mimeType) {
                "application/cea-608" -> CCSource.CEA_708
                "text/vtt" -> CCSource.WebVTT
                else -> CCSource.Unknown
            }
        }

        private fun getChannelFromTubSubtitleTrack(track: SubtitleTrack): CCChannel {
            // The channel is the id text before the first colon, so an id of cc2:eng yields cc2
            // and thus CC2; an id with no colon is compared whole, and the match is
            // case-sensitive.
            val trackType = track.id.split(':').first()

            return when (trackType) {
                "cc1" -> CCChannel.CC1
                "cc2" -> CCChannel.CC2
                "cc3" -> CCChannel.CC3
                "cc4" -> CCChannel.CC4
                else -> CCChannel.Unknown
            }
        }

        private fun getLangFromTubSubtitleTrack(track: SubtitleTrack): CCLang {
            // A null language is matched as an empty string and falls to Unknown; codes must match
            // exactly in lower case, so en-US gives Unknown.
            return when (track.language ?: "") {
                "en" -> CCLang.English
                "es" -> CCLang.Spanish
                "fr" -> CCLang.French
                "de" -> CCLang.Deutsch
                "eng" -> CCLang.English
                "spa" -> CCLang.Spanish
                "en-us" -> CCLang.English
                "en-ca" -> CCLang.English
                "en-gb" -> CCLang.English
                "es-es" -> CCLang.Spanish
                "es-mx" -> CCLang.Spanish
                else -> CCLang.Unknown
            }
        }

        public fun normalizeTubSubtitleTrack(
            track: SubtitleTrack,
            forceActive: Boolean?
        ): CCTrack {
            // The track is active only when forceActive is true, and a null label becomes an empty
            // string.
            return CCTrack(
                id = track.id,
                active = forceActive ?: false,
                source = getSourceFromTubSubtitleTrack(track),
                channel = getChannelFromTubSubtitleTrack(track),
                lang = getLangFromTubSubtitleTrack(track),
                label = track.label ?: ""
            )
        }

        /**
         * Builds a cue with empty styles, an empty html when the cue's html is null, and a time
         * range from the cue's start to its end.
         */
        public fun normalizeTubSubtitleCue(trackId: String, cue: Cue): CCAnonymousCue {
            val text = cue.text
            val html = cue.html ?: ""

            // handle negative lines within cue
            val row = when (cue.line < 0) {
                // Negative lines count up from the bottom of the 15-row grid after truncation by
                // toInt: line -1 gives row 14 and -15 gives row 0, while values below -15 stay
                // negative.
                true -> cue.line.toInt() + BASE_ROW
                else -> cue.line.toInt()
            }
            // Middle and end anchors place the text by a fraction of the unused width: 10
            // characters centred give (32-10)*0.5 = 11, and end anchored give 19.25, truncated to
            // 19. Any other anchor uses column 4. Text longer than 32 characters yields a negative
            // column.
            val column =
                when (cue.positionAnchor) {
                    Cue.AnchorType.AnchorTypeMiddle -> ((SCREEN_CHARWIDTH - text.length) * MIDDLE_OFFSET).toInt()
                    Cue.AnchorType.AnchorTypeEnd -> ((SCREEN_CHARWIDTH - text.length) * END_OFFSET).toInt()
                    else -> 4
                }

            // return new anonymous cue
            return CCAnonymousCue(
                trackId = trackId,
                text = text,
                html = html,
                range = TimeRange.createWithEnd(cue.start, cue.end),
                CCCueMetadata(
                    position = CCCuePosition(row = row, column = column),
                    styles = ""
                )
            )
        }
    }
}
