/*
 * Builds the player's UI through the injected constructor once the player has a context, and puts
 * it into whatever container the provider returns, posting all view work to the main handler.
 * After a build, bindEvents listens to model updates and ad events. Config changes update the UI,
 * build it, or detach it, depending on the enabled flag. Sub-container changes attach again, ads
 * that require UI detach the default UI, and other ads or an ad's end build and attach it. The ui,
 * container and attached fields are shared by attachUI and detachUI; detachUI clears all three so
 * a later attach starts from a fresh build.
 */
package com.valdano.top.player.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.valdano.top.player.PlayerBlockImpl
import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.player.config.ResourcePaths
import com.valdano.top.player.config.UIConfig
import com.valdano.top.player.events.ModelUpdatedResult
import com.valdano.top.player.events.PlayerModelUpdatedListener
import com.valdano.top.std.events.SignalBinding
import java.util.concurrent.atomic.AtomicBoolean

/**
 * uiContainerProvider is asked again on every attach, so the container may change between calls,
 * and a null result leaves the UI unattached.
 */
internal class UIManager(
    private val player: PlayerBlockImpl,
    private val uiConstructor: (player: PlayerBlockImpl, uiConfig: UIConfig, resources: ResourcePaths?, context: Context) -> PlayerUI,
    private val uiContainerProvider: () -> ViewGroup?
) : PlayerModelUpdatedListener {
    private val mainLooper: Looper = Looper.getMainLooper()
    private val mainHandler: Handler = Handler(mainLooper)

    private var initializing = false
    /**
     * Reads false again after detachUI sets ui to null, which is what lets onConfigUpdate build a
     * new UI instead of only sending it config.
     */
    private val isInitialized get() = !initializing && ui != null
    private var ui: PlayerUI? = null
    val webView get() = ui?.webView
    private var initialized = false
    private var bindables: List<SignalBinding>? = null
    private var container: ViewGroup? = null
    /**
     * Atomic so attachUI can test and mark the attached state in one getAndSet step.
     */
    private var attached = AtomicBoolean()
    private val playerUiConfig get() = player.config.uiConfig

    fun initializeUI(resources: ResourcePaths? = null) {
        // Throws while a UI instance exists, so initAndAttachUI checks ui before calling it.
        if (initializing || isInitialized) throw Exception("Already initializing")

        initializing = true

        // A player config without a uiConfig still builds a UI with the UIConfig defaults.
        val uiConfig = playerUiConfig ?: UIConfig()

        println(player.context)
        player.context?.let {
            ui = uiConstructor(player, uiConfig, resources, it)
            initializing = false
            // Event listeners are bound only when a UI was actually built.
            bindEvents()
        }
        // Without a context no UI is built; a later call may try again.
        initializing = false
    }

    /**
     * Destroy this object.
     */
    fun destroy() {
        // Listeners go first so no event can attach a UI while it is being torn down.
        bindables?.forEach {
            it.detach()
        }
        this.bindables = null
        this.detachUI()
        this.ui = null
    }

    private fun initAndAttachUI() {
        if (this.ui == null) {
            this.initializeUI()
        }
        this.attachUI()
    }

    /**
     * Forward player model updates to UI
     */
    override fun onModelUpdated(result: ModelUpdatedResult) {
        val keys = result.changed.map { it.property }
        if (keys.contains(ModelKeys.CONFIG.key)) {
            this.onConfigUpdate()
        }
        if (keys.contains(ModelKeys.SUB_CONTAINER.key)) {
            attachUI()
        }
    }

    /**
     * Initialize and attach a new UI or send the config
     * down once and reuse the instance.
     */
    private fun onConfigUpdate() {
        // False when the player has no uiConfig, so a missing config detaches the UI.
        if (defaultUIEnabled()) {
            if (initializing || isInitialized) {
                playerUiConfig?.let {
                    this.updateUIConfig(it)
                }
            } else {
                this.initializeUI()
                this.attachUI()
            }
        } else {
            this.detachUI()
        }
    }

    /**
     * Bind to player events
     */
    private fun bindEvents() {
        // The listeners of an earlier UI go, so they do not fire twice.
        bindables?.forEach { it.detach() }
        bindables = listOf(
            player.events.modelUpdated.listen {
                if (it != null) {
                    this.onModelUpdated(it)
                }
            },
            player.events.adCreativeStarted.listen {
                if (it != null) {
                    // An ad with its own UI takes over, and the default UI is removed until
                    // adFinished attaches it again.
                    if (player.model.currentAdCreative?.requiresUi == true) {
                        logger.debug("currentAdCreative ${player.model.currentAdCreative?.id} requires UI -- detaching")
                        this.detachUI()
                    } else if (defaultUIEnabled()) {
                        this.initAndAttachUI()
                    }
                }
            },
            player.events.adFinished.listen {
                if (it != null && defaultUIEnabled()) this.initAndAttachUI()
            }
        )
    }

    private fun attachUI() {
        // getAndSet lets attach run once a container is known until detachUI resets the flag, and
        // again when the provider gives another container; nothing is marked while no UI is built
        // (no context yet).
        val container = getUIContainer()
        // Example: the first call with container A flips attached to true and attaches; a second
        // call with A is skipped; a call with B passes because B is not A, and the UI moves to B.
        if (ui != null && container != null && (!attached.getAndSet(true) || container !== this.container)) {
            container?.let {
                // ui is read when the post runs, so a detachUI in between leaves nothing to
                // attach.
                mainHandler.post { ui?.attachToContainer(container) }
            }
            this.container = container
        }
    }

    private fun detachUI() {
        // The instance is captured before ui is cleared, so the posted detach still reaches the
        // old UI.
        ui?.let { mainHandler.post { it.detach() } }
        ui = null
        initializing = false
        container = null
        // Clearing the flag lets the next attachUI pass its getAndSet check.
        attached.set(false)
    }

    private fun updateUIConfig(config: UIConfig) {
        // The config is applied on the main thread, and dropped if the UI was detached before the
        // post ran.
        mainHandler.post {
            logger.info("Sending Update Config $config")
            ui?.updateConfig(config)
        }
    }

    private fun getUIContainer(): ViewGroup? {
        return uiContainerProvider()
    }

    private fun defaultUIEnabled(): Boolean {
        return playerUiConfig?.enabled ?: false
    }

}
