package com.valdano.nexus

import android.view.ViewGroup
import java.io.Closeable

/**
 * A host view that the JS side rendered with the given viewRef. On the wire it is the object
 * {"__class": "com.valdano.nexus.NexusViewRef", "viewRef": "<ref>"} (the diffract form).
 */
@Serializable
public class NexusViewRef(public val viewRef: String) {
    /**
     * Calls consumer with the view once the view manager has it; with no view manager, with null.
     */
    public fun observe(consumer: (ViewGroup?) -> Unit): Closeable =
        currentViewManager?.observeViewRef(viewRef, consumer) ?: Closeable { }.also { consumer(null) }

    override fun toString(): String = "NexusViewRef($viewRef)"
}

/**
 * Replaces, inside a decoded payload (maps and lists, in place), each view ref object by a
 * NexusViewRef.
 */
@Suppress("UNCHECKED_CAST")
internal fun resolveViewRefs(value: Any?): Any? = when (value) {
    is Map<*, *> ->
        if (value["__class"] == NexusViewRef::class.java.name) NexusViewRef(value["viewRef"] as String)
        else value.apply { (this as MutableMap<Any?, Any?>).entries.forEach { it.setValue(resolveViewRefs(it.value)) } }
    is List<*> -> (value as MutableList<Any?>).apply {
        val items = listIterator()
        while (items.hasNext()) items.set(resolveViewRefs(items.next()))
    }
    else -> value
}
