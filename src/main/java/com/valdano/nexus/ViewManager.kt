package com.valdano.nexus

import android.widget.FrameLayout
import java.io.Closeable

/**
 * Hands out the host views that JS renders with a viewRef.
 */
public interface ViewManager {
    /**
     * Calls consumer with the view rendered for viewRef, now or once it is rendered, until the
     * returned Closeable is closed.
     */
    public fun observeViewRef(viewRef: String, consumer: (FrameLayout) -> Unit): Closeable
}

@Volatile
internal var currentViewManager: ViewManager? = null

public fun initializeViewManager(viewManager: ViewManager) {
    currentViewManager = viewManager
}
