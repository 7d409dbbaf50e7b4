// Stand-in for the Brightline SDK's core: framework set-up and showing or hiding an interactive ad over a view.
package com.brightline.blsdk.BLCore

import android.content.Context
import android.view.ViewGroup
import java.lang.ref.WeakReference

interface BLCoreEventListener

class BLCore private constructor() {
    var configUrl: String? = null
        private set
    var shownAd: String? = null
        private set
    private var container: WeakReference<ViewGroup?>? = null

    fun initFramework(
        configUrl: String, eventsUrl: String, listener: WeakReference<BLCoreEventListener>, context: WeakReference<Context>
    ) {
        this.configUrl = configUrl
    }

    fun showAdWithDefinition(container: WeakReference<ViewGroup?>, definition: String) {
        this.container = container
        shownAd = definition
    }

    fun hideAd() {
        shownAd = null
        container = null
    }

    companion object {
        private val manager = BLCore()

        @JvmStatic
        fun sharedManager(): BLCore = manager
    }
}
