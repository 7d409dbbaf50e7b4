package com.valdano.nexus

import android.content.Context
import java.io.Closeable

/**
 * The NexusPlatform factory function builds a single shared instance of this interface.
 */
public interface NexusPlatform {

    public val applicationContext: Context

    /**
     * Creates an instance of a block with the given name.
     * It will be the responsibility of the creating block
     * to manage the lifecycle once it's created
     */
    public fun <B : Closeable> createBlock(
        blockName: String,
        data: Any? = null,
        callback: ((Exception) -> Unit)? = null
    ): B

}
