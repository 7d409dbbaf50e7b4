/*
 * Registers the event bus native module with React Native and gives viewManager as the only view
 * manager. NexusPackage reaches this object through CompositeReactPackage.
 */
package com.valdano.nexus.react

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

object BaseNexusPackage : ReactPackage {

    override fun createNativeModules(ctx: ReactApplicationContext): MutableList<NativeModule> {
        return mutableListOf(EventBusNativeModule)
    }

    override fun createViewManagers(ctx: ReactApplicationContext): List<ReactViewManager> {
        return listOf(viewManager)
    }
}
