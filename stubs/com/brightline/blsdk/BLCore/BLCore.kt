// Stand-in for the Brightline SDK's core: framework set-up and showing or hiding an interactive ad over a view (nothing to show it with here).
package com.brightline.blsdk.BLCore

import android.content.Context
import android.view.ViewGroup
import java.lang.ref.WeakReference

interface BLCoreEventListener

class BLCore private constructor() {
    fun initFramework(
        configUrl: String, eventsUrl: String, listener: WeakReference<BLCoreEventListener>, context: WeakReference<Context>
    ) {}

    fun showAdWithDefinition(container: WeakReference<ViewGroup?>, definition: String) {}

    fun hideAd() {}

    companion object {
        private val manager = BLCore()

        @JvmStatic
        fun sharedManager(): BLCore = manager
    }
}
