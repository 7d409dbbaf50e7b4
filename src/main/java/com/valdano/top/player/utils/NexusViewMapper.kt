package com.valdano.top.player.utils

import android.view.ViewGroup
import com.valdano.nexus.NexusViewRef
import com.valdano.top.player.helpers.CollectionHelpers
import java.io.Closeable

/**
 * For each path in [paths], looks up the nested list of containers in [payload]
 * and replaces every "container" entry holding a [NexusViewRef] with the view it resolves to.
 * @param payload Nested Map to search/process for inline ref.
 * @param paths Paths of the container lists inside [payload].
 * @param onViewResolve Lambda function resolves/returns when all inline refs inside [payload] have been resolved.
 */
fun replaceInlineViewRef(
    payload: Map<String, Any?>,
    paths: List<String>,
    onViewResolve: () -> Unit
) = inlineViewRefListRecursor(payload, paths, 0, 0, onViewResolve)

private fun inlineViewRefListRecursor(
    payload: Map<String, Any?>,
    paths: List<String>,
    pathIndex: Int,
    containerIndex: Int,
    onViewResolve: () -> Unit
) {
    // Paths run one after another. The next path starts only after every container of the current
    // one has resolved, and onViewResolve runs once, after the last path.
    if (pathIndex < paths.size) {
        val nestedList = CollectionHelpers.getNestedObject(payload, paths[pathIndex])
        // A missing or non-list value yields an empty list, which completes at once and moves on
        // to the next path.
        val containers = nestedList as? MutableList<MutableMap<String, Any?>> ?: mutableListOf()
        replaceInlineViewRef(containers, containerIndex) {
            inlineViewRefListRecursor(payload, paths, pathIndex + 1, 0, onViewResolve)
        }
    } else {
        onViewResolve()
    }
}

/**
 * Iterates over each item, by incrementing the
 * [containerIndex], inside [containers] property. If the item's
 * "container" is not a [NexusViewRef], it will simply be skipped
 * and the next container will be iterated.
 */
private fun replaceInlineViewRef(
    containers: List<MutableMap<String, Any?>>,
    containerIndex: Int = 0,
    onViewResolve: () -> Unit
) {
    if (containerIndex < containers.size) {
        val container = containers[containerIndex]
        val containerData = container["container"]
        // Containers resolve in order; the next index is visited only from inside this callback.
        if (containerData is NexusViewRef) {
            var closeable: Closeable? = null
            // Closing on the first view ends the observation, so later view changes are not
            // applied; a null emission keeps waiting for the view.
            closeable = containerData.observe { view ->
                // Only a non-null view is written back and advances to the next container.
                if (view != null) {
                    closeable?.close()
                    // Writes into the payload's own map, so the caller sees the view in place of
                    // the ref.
                    container["container"] = view
                    replaceInlineViewRef(containers, containerIndex + 1, onViewResolve)
                }
            }
        } else {
            // Container is not a NexusViewRef so we skip this
            // container and continue with the next one until all containers are visited.
            replaceInlineViewRef(containers, containerIndex + 1, onViewResolve)
        }
    } else {
        onViewResolve()
    }
}

/**
 * Resolves the [containerRef] to a [ViewGroup] member.
 * Note: This function will accept both [NexusViewRef] and [ViewGroup] ref types.
 * If [containerRef] is a ViewGroup reference, the [onViewResolve]
 * is posted to run on that ViewGroup's message queue.
 * For any other type, [onViewResolve] is invoked with null.
 */
fun resolveHostContainerRef(containerRef: Any?, onViewResolve: (ViewGroup?) -> Unit) {
    if (containerRef is NexusViewRef) {
        var closeable: Closeable? = null
        closeable = containerRef.observe { view ->
            closeable?.close()
            onViewResolve(view)
        }
    } else if (containerRef is ViewGroup) {
        // The callback runs later on the view's message queue, not within this call.
        containerRef.post {
            onViewResolve(containerRef)
        }
    } else {
        onViewResolve(null)
    }
}
