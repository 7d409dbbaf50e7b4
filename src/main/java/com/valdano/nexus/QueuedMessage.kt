/*
 * Pairs a bridge id with message text, visible only inside this file.
 */
package com.valdano.nexus

private data class QueuedMessage(val id: String, val data:String)
