// Stand-in for the OMID SDK's entry point: activation with the application context.
package com.iab.omid.library.turner

import android.content.Context

object Omid {
    var isActive = false
        private set

    @JvmStatic
    fun activate(context: Context) {
        isActive = true
    }
}
