/*
 * Immutable value holding a thumbnail's start and end times, text, url, width, height and x/y
 * values.
 */
package com.valdano.top.player.thumbnail

data class Thumbnail(val end: Double,
                     val height: Int,
                     val start: Double,
                     val text: String,
                     val url: String,
                     val width: Int,
                     val x:Int,
                     val y:Int)
