package com.valdano.nexus

import android.app.Application
import android.content.res.Resources
import com.valdano.nexus.services.initializeActivityTracking
import java.util.UUID

internal var instance: NexusPlatformImpl? = null

public fun NexusPlatform(
    application: Application,
    messageBus: MessageBus,
    viewManager: ViewManager,
    resources: Resources
): NexusPlatform {
    // Only the first call builds the platform; later calls return it and ignore their arguments.
    var platform = instance
    if (platform == null) {
        platform = NexusPlatformImpl(
            application = application,
            messageBus = messageBus,
            resources = resources
        )
        initializeActivityTracking(application)
        initializeViewManager(viewManager = viewManager)
        // Set last: if setup throws, instance stays null, nexusPlatform keeps failing and the next
        // call retries.
        instance = platform
    }
    return platform
}

internal fun generateBridgeId(blockName: String): String {
    // For block name "player" this gives "player-" followed by a random UUID, unique per block.
    return "$blockName-${UUID.randomUUID()}"
}

internal fun findDescriptorByName(blockName: String): BlockDescriptor<*> {
    return try {
        // blockName must be the simple name of a Kotlin object in com.valdano.nexus.blocks, read
        // through its static INSTANCE field.
        val clazz = Class.forName("com.valdano.nexus.blocks.$blockName")
        val field = clazz.getField("INSTANCE")
        field.get(null) as BlockDescriptor<*>
    } catch (e: Exception) {
        // Any failure here, including a failed cast, surfaces as IllegalArgumentException.
        throw IllegalArgumentException(
            "Could not find block descriptor for: $blockName", e
        )
    }
}
