package com.valdano.example

import android.app.Application
import android.os.Looper
import android.view.View
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.queue.MessageQueueThreadSpec
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.valdano.nexus.react.NexusPackage
import com.facebook.soloader.SoLoader
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * The app's React Native host, with NexusPackage in its package list. React Native's JS runtime
 * needs native libraries that don't load here, so this host also does the runtime's part: it
 * starts a React context without JS (React Native's own context and queue classes, one queue on
 * the main looper), hands JS module calls to [js], calls @ReactMethods the way JS would, and
 * renders views through the package's view managers.
 */
class ReactHost(application: Application, private val js: JsSide) : ReactNativeHost(application) {
    private val packages = listOf<ReactPackage>(NexusPackage())
    private lateinit var modules: List<BaseJavaModule>
    private lateinit var viewManagers: List<ViewManager<*, *>>
    lateinit var context: ReactApplicationContext

    init {
        // No native libraries here: SoLoader loads none (React Native's own test mode)
        SoLoader.setInTestMode()
    }

    override fun getUseDeveloperSupport() = false

    override fun getPackages() = packages

    override fun getJavaScriptExecutorFactory() = object : JavaScriptExecutorFactory {
        override fun create() = throw UnsupportedOperationException("No JS runtime here")
        override fun startSamplingProfiler() {}
        override fun stopSamplingProfiler(filename: String) {}
    }

    /** What React Native does once its JS bundle has loaded: a new current React context. */
    fun startReactContext() {
        context = ReactApplicationContext(application)
        modules = packages.flatMap { it.createNativeModules(context) }.map { it as BaseJavaModule }
        viewManagers = packages.flatMap { it.createViewManagers(context) }
        val main = MessageQueueThreadSpec.mainThreadSpec()
        val queues = ReactQueueConfigurationImpl.create(
            ReactQueueConfigurationSpec.builder().setJSQueueThreadSpec(main).setNativeModulesQueueThreadSpec(main).build()
        ) { throw it }
        val catalyst = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CatalystInstance::class.java)) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args[0]
                "toString" -> "CatalystInstance without JS"
                "getReactQueueConfiguration" -> queues
                "getJSModule" -> js
                else -> if (method.returnType == Boolean::class.javaPrimitiveType) false else null
            }
        } as CatalystInstance
        context.initializeWithInstance(catalyst)
        ReactInstanceManager::class.java.getDeclaredMethod("setupReactContext", ReactApplicationContext::class.java)
            .apply { isAccessible = true }
            .invoke(reactInstanceManager, context)
        idle()
    }

    /** A JS call NativeModules.<module>.<method>(args). */
    fun callNative(module: String, method: String, vararg args: Any?) {
        val target = modules.first { it.name == module }
        target.javaClass.methods.first { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
            .invoke(target, *args)
        idle()
    }

    /** JS rendering <viewManager ...props/>, or updating [view]'s props. */
    @Suppress("UNCHECKED_CAST")
    fun render(viewManager: String, vararg props: Any?, view: View? = null): View {
        val manager = viewManagers.first { it.name == viewManager } as ViewManager<View, *>
        val diff = ReactStylesDiffMap(JavaOnlyMap.of(*props))
        return (view?.also { manager.updateProperties(it, diff) }
            ?: manager.createView(1, ThemedReactContext(context, context), diff, null, null)).also { idle() }
    }
}

/** The JS side: receives each "CoreEvent" that native emits. */
class JsSide(private val print: Boolean = true) : RCTDeviceEventEmitter {
    val received = mutableListOf<String>()

    override fun emit(eventName: String, data: Any?) {
        if (print) println("native -> JS  $eventName: $data")
        received += data as String
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()
