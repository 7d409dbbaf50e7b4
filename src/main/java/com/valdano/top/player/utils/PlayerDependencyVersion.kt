package com.valdano.top.player.utils

/** The version of a library the player is built with. */
data class PlayerDependencyVersion(val name: String, val version: String)
