/*
 * Registers Nexus with a React Native host by handing native module and view manager creation to a
 * CompositeReactPackage built from BaseNexusPackage.
 */
package com.valdano.nexus.react

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.valdano.nexus.react.util.CompositeReactPackage

class NexusPackage : ReactPackage {
    /**
     * The composite is built once per NexusPackage, and both create calls pass the context
     * straight through to it.
     */
    private val delegate =
        CompositeReactPackage(BaseNexusPackage)

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return delegate.createNativeModules(reactContext)
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return delegate.createViewManagers(reactContext)
    }
}
