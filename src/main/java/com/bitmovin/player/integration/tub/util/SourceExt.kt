package com.bitmovin.player.integration.tub.util

import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig

/**
 * A new source of the same type at another URL; DRM config and options are not carried over.
 */
fun Source.copy(url: String): Source = Source.create(SourceConfig(url, config.type))
