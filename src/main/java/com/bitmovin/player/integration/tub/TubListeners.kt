package com.bitmovin.player.integration.tub

import com.bitmovin.player.api.event.Event

/**
 * Single-argument forms taking the event class from the listener's type. on registers on the player alone;
 * addListener and removeListener go through Tub's (emitter and player).
 */
inline fun <reified E : Event> Tub.on(noinline action: (E) -> Unit) = on(E::class, action)

inline fun <reified E : Event> Tub.addListener(noinline action: (E) -> Unit) = addListener(E::class.java, action)

inline fun <reified E : Event> Tub.removeListener(noinline action: (E) -> Unit) = removeListener(E::class.java, action)
