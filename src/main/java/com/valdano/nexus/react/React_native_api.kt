/*
 * Exposes doInitializeNexus as a function reference that returns a Closeable.
 */
package com.valdano.nexus.react

import java.io.Closeable
import kotlin.reflect.KFunction

val initializeNexus: KFunction<Closeable> = ::doInitializeNexus
