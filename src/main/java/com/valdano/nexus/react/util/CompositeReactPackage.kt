/*
 * Presents several React packages as one, asking each package in the order given and joining their
 * lists.
 */
package com.valdano.nexus.react.util

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/**
 * One ReactPackage holding the native modules and view managers of all the given packages.
 */
class CompositeReactPackage(private vararg val packages: ReactPackage) : ReactPackage {

  /**
   * Modules are concatenated as they come, and duplicates across packages are kept.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> =
    packages.flatMapTo(mutableListOf()) { it.createNativeModules(reactContext) }

  @Suppress("UNCHECKED_CAST")
  override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> =
    packages.flatMapTo(mutableListOf()) {
      // The unchecked cast only retypes each package's list to fit the joined result; no element
      // is checked.
      it.createViewManagers(reactContext) as List<ViewManager<View, ReactShadowNode<*>>>
    }
}
