/*
 * Shows the companion ads of the current ad in configured slot containers, drawing each one as a
 * web view, an image or a BrightLine overlay on the player view. Tub ad events drive the flow: an
 * ad start copies Tub's current companions into a list and renders them, an ad finish empties that
 * list and hides any BrightLine ad, and an error or source unload resets every container. The
 * renderedContainers map is the shared state that stops a container being drawn twice, and every
 * method that removes views also removes its entries. Impressions are reported to Tub at most once
 * per ad break and companion, using a collection held by CompanionAdTracker. destroy must be
 * called at the end so the listeners registered in init are removed and the view groups are
 * released.
 */
package com.bitmovin.player.integration.tub

import android.view.Gravity
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.integration.util.BitLog
import com.bitmovin.player.integration.velnodex.CompanionAd
import com.bitmovin.player.integration.velnodex.CompanionAdType
import com.brightline.blsdk.BLCore.BLCore
import com.brightline.blsdk.BLUtil.BLUtil
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference

/**
 * Renders companion ads passed in by Tub.
 * Handles:
 * - Updating the renderer's containers when the configured containers or their view groups change
 * - Rendering HTML, static and BrightLine companion ads into their requested containers
 * - Properly handling tracking events for companion ads
 * - Resetting and clearing containers when needed
 * - Properly cleaning up the renderer and its views when it will no longer be used
 */
public class CompanionAdRenderer(
    configuration: CompanionAdConfiguration,
    private val tub: Tub,
    private val playerView: ViewGroup? = null
) {

    /**
     * Receives the clickthrough URL of a clicked companion. When it is null, clicks are still
     * reported to Tub but nothing else is told.
     */
    public var listener: CompanionAdListener? = null
    public var configuration: CompanionAdConfiguration = configuration
        /**
         * The private setter re-renders the held companions against the new containers, so a swap
         * from updateContainers at once fills newly active containers and empties drawn containers
         * that are now inactive.
         */
        private set(value) {
            field = value
            render(companionAds)
        }

    /**
     * Keyed by container id. render tests only whether a key exists, so an entry marks a container
     * as occupied whatever its Boolean value.
     */
    private val renderedContainers: MutableMap<String, Boolean> = mutableMapOf()

    /**
     * Companions of the ad now playing, each with a slot id. onAdStarted appends to it,
     * onAdFinished empties it, and every configuration change renders it again.
     */
    private val companionAds: MutableList<CompanionAd> = mutableListOf()

    /**
     * The handlers are stored as lambda fields so the very same references can be passed to
     * removeListener later.
     */
    private fun addEventListeners() {
        tub.addListener(PlayerEvent.AdStarted::class.java, onAdStarted)
        tub.addListener(PlayerEvent.AdFinished::class.java, onAdFinished)
        tub.addListener(PlayerEvent.AdBreakFinished::class.java, onAdBreakFinished)
        tub.addListener(PlayerEvent.Error::class.java, onError)
        tub.addListener(SourceEvent.Loaded::class.java, onSourceLoaded)
        tub.addListener(SourceEvent.Unloaded::class.java, onSourceUnloaded)
    }

    /**
     * Mirrors addEventListeners one for one. Any listener added there must also be removed here,
     * or Tub keeps calling this renderer after destroy.
     */
    private fun removeEventListeners() {
        tub.removeListener(PlayerEvent.AdStarted::class.java, onAdStarted)
        tub.removeListener(PlayerEvent.AdFinished::class.java, onAdFinished)
        tub.removeListener(PlayerEvent.AdBreakFinished::class.java, onAdBreakFinished)
        tub.removeListener(PlayerEvent.Error::class.java, onError)
        tub.removeListener(SourceEvent.Loaded::class.java, onSourceLoaded)
        tub.removeListener(SourceEvent.Unloaded::class.java, onSourceUnloaded)
    }

    /**
     * A companion without a slot id gets "adSlot" plus its position in Tub's list. For example,
     * the third companion becomes "adSlot2", and it is drawn only if a container has exactly that
     * id.
     */
    private val onAdStarted = { _: PlayerEvent.AdStarted ->
        BitLog.d("CompanionAdRenderer::onAdStarted")
        BitLog.d("Companion ad containers: " + tub.currentCompanions.map { it.adSlotId })
        BitLog.d("Active containers: " + configuration.containers.filter { it.active }.map { it.id })

        tub.currentCompanions.forEachIndexed { index, companionAd ->
            if (companionAd.adSlotId == null) {
                companionAds.add(
                    CompanionAd(
                        id = companionAd.id,
                        adSlotId = "adSlot$index", // assign a temporary default slot id to render the ad
                        width = companionAd.width,
                        height = companionAd.height,
                        clickThroughUrl = companionAd.clickThroughUrl,
                        apiFramework = companionAd.apiFramework,
                        resource = companionAd.resource
                    )
                )
            } else {
                companionAds.add(companionAd)
            }
        }
        render(companionAds)
    }

    /**
     * The BrightLine ad is hidden whether or not one was shown. Drawn views stay in place unless
     * clearOnAdFinished is set, in which case all containers are emptied and unmarked.
     */
    private val onAdFinished = { _: PlayerEvent.AdFinished ->
        BitLog.d("CompanionAdRenderer::onAdFinished")

        companionAds.clear()

        BLCore.sharedManager().hideAd()

        if (configuration.clearOnAdFinished) clearContainers()
    }

    /**
     * For each companion: a BrightLine framework goes to the player-view overlay and needs no
     * container. Otherwise the container with the matching slot id is looked up. If it is active
     * and unmarked, it is cleared, marked and drawn; if it is inactive and marked, it is emptied;
     * in every other case the companion is only logged.
     */
    private fun render(companionAds: List<CompanionAd>) {
        companionAds.forEach { companionAd ->
            BitLog.d("CompanionAdRenderer::render")

            if (companionAd.isAdFramework("brightline")) {
                if (playerView != null) {
                    BitLog.d("Brightline => Rendering ad [$companionAd]")
                    renderBrightLine(companionAd)
                } else {
                    BitLog.d("Brightline => Not rendering ad. PlayerView undefined.")
                }
                // Only this ad is done; the ads after it in the list are still rendered.
                return@forEach
            }

            // If several containers share an id, only the first one is used.
            val container = configuration.containers.firstOrNull { it.id == companionAd.adSlotId }
            if (container != null) {
                val containerRendered = renderedContainers[container.id] != null
                if (container.active) {
                    // Check if we should actually render the companion ad before sending a tracking event.
                    if (containerRendered) {
                        BitLog.d("Not rendering companion ad ${companionAd.id} because it has already been rendered")
                    } else {
                        // Removes any stray views and the old mark before the container is marked
                        // again. It is marked before drawing, and the mark is removed again if
                        // drawing fails.
                        clearContainer(container)
                        renderedContainers[container.id] = true
                        // Every type other than STATIC, including a missing resource, takes the
                        // HTML path. That path returns false when there is no source.
                        val rendered = when (companionAd.resource?.type) {
                            CompanionAdType.STATIC -> renderStatic(companionAd, container)
                            else -> renderHtml(companionAd, container)
                        }
                        // A companion that could not be shown leaves its container free and is not tracked.
                        if (!rendered) renderedContainers.remove(container.id)

                        // Tracking needs a rendered companion, its id and an active ad break. The key
                        // combines the break start with the id, e.g. absoluteStart 30.0 and id
                        // "c1" give "30.0-c1". The same companion therefore reports once per
                        // break, even if it renders again after a re-render or reset.
                        companionAd.id?.takeIf { rendered }?.let { id ->
                            tub.activeAdBreak?.let { activeAdBreak ->
                                val trackingId = "${activeAdBreak.absoluteStart}-$id"
                                // Check if we've sent a tracking event for this companion ad
                                if (CompanionAdTracker.viewedCompanionAds.contains(trackingId)) {
                                    BitLog.d("Tracking event already sent for companion ad $id in container ${companionAd.adSlotId}")
                                } else {
                                    BitLog.d("Sending tracking event for companion ad $id in container ${companionAd.adSlotId}")
                                    tub.onCompanionRendered(id)
                                    CompanionAdTracker.viewedCompanionAds.add(trackingId)
                                }
                            }
                        }
                    }
                } else {
                    // An inactive container that still holds a drawn ad is emptied, so setting
                    // active to false in updateContainers removes what is shown.
                    if (containerRendered) {
                        clearContainer(container)
                    } else {
                        BitLog.d("Not rendering companion ad ${companionAd.id} because its container is inactive")
                    }
                }
            } else {
                BitLog.d("No matching containers found for companion ad ${companionAd.id} - ${companionAd.adSlotId}")
            }
        }
    }

    /**
     * Returns true only when the companion has a source and the container has a view group. The
     * web view sits in a centered LinearLayout that fills the container.
     */
    private fun renderHtml(companionAd: CompanionAd, container: CompanionAdContainer): Boolean {
        var success = false
        companionAd.resource?.source?.let { html ->
            BitLog.d("Rendering HTML companion ad ${companionAd.id} in container ${container.id}")
            container.viewGroup?.let { containerLayout ->
                val resourceLayout = LinearLayout(containerLayout.context).apply {
                    gravity = Gravity.CENTER
                }
                val resourceLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                containerLayout.addView(resourceLayout, resourceLayoutParams)

                val webView = WebView(containerLayout.context)
                // JavaScript is enabled so that scripted HTML creatives can run.
                webView.settings.javaScriptEnabled = true

                val webViewLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                webView.layoutParams = webViewLayoutParams
                // Both overloads return true, so the web view never navigates on its own. A link
                // with a valid URL becomes a clickthrough report, and any other link is ignored.
                webView.webViewClient = object : WebViewClient() {
                    @Deprecated("Deprecated in Java")
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        url?.let {
                            if (URLUtil.isValidUrl(it)) {
                                handleCompanionClickthrough(companionAd)
                            }
                        }
                        return true
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        request?.url?.toString()?.let {
                            if (URLUtil.isValidUrl(it)) {
                                handleCompanionClickthrough(companionAd)
                            }
                        }
                        return true
                    }
                }
                // Not loadData: it would read the markup as URL-encoded and cut it at a '#' or '%'.
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                resourceLayout.addView(webView)
                success = true
            }
        }
        if (!success) {
            BitLog.e("Failed to render HTML companion ad ${companionAd.id} in container ${container.id}")
        }
        return success
    }

    /**
     * success turns true as soon as the container has a view group. Picasso fills the image later,
     * so the result reflects the view setup, not the download.
     */
    private fun renderStatic(companionAd: CompanionAd, container: CompanionAdContainer): Boolean {
        var success = false
        companionAd.resource?.source?.let { source ->
            BitLog.d("Rendering static companion ad ${companionAd.id} in container ${companionAd.adSlotId}")
            // Building the request does not load anything. The load starts only at into, once the
            // image view exists.
            val request = Picasso.get().load(source)

            container.viewGroup?.let { containerLayout ->
                success = true
                val resourceLayout = LinearLayout(containerLayout.context).apply {
                    gravity = Gravity.CENTER
                }
                container.viewGroup?.let { viewGroup ->
                    val companionAdView = ImageView(containerLayout.context)
                    companionAdView.scaleType = ImageView.ScaleType.FIT_CENTER
                    // A tap on the image is reported the same way as a link clicked in an HTML
                    // companion.
                    companionAdView.setOnClickListener {
                        handleCompanionClickthrough(companionAd)
                    }
                    resourceLayout.addView(
                        companionAdView,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                    viewGroup.addView(
                        resourceLayout,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )

                    request.into(companionAdView)
                }
            }
        }
        if (!success) {
            BitLog.e("Failed to render static companion ad ${companionAd.id} in container ${companionAd.adSlotId}")
        }
        return success
    }

    /**
     * Builds a map with the framework name, the companion URL when one exists, and empty
     * impression and acceptInvitation lists. BLUtil turns the map into JSON, and BLCore receives
     * it with a weak reference, so BLCore's reference does not keep the player view alive.
     */
    private fun renderBrightLine(companionAd: CompanionAd) {
        val brightLineAdData = HashMap<String, Any?>()
        brightLineAdData["apiFramework"] = "Brightline"
        brightLineAdData["companion"] = HashMap<String, Any>().apply {
            companionAd.resource?.source?.let { put("url", it) }
            put("trackingEvents", HashMap<String, List<String>>().apply {
                put("impression", ArrayList<String>())
                put("acceptInvitation", ArrayList<String>())
            })
        }
        val brightLineAdDefinition = BLUtil.sharedManager().convertObjectToJson(brightLineAdData)
        BLCore.sharedManager()
            .showAdWithDefinition(WeakReference(playerView), brightLineAdDefinition)
    }

    /**
     * Tub is told the id and the listener is told the URL. Each happens on its own, so a companion
     * with only one of them still triggers that one.
     */
    private fun handleCompanionClickthrough(companionAd: CompanionAd) {
        companionAd.id?.let {
            BitLog.d("Companion ad $it clicked")
            tub.onCompanionClickThrough(it)
        }
        companionAd.clickThroughUrl?.let { url ->
            listener?.onCompanionAdClicked(url)
        }
    }

    /**
     * Only logs. Containers are left alone when a break ends.
     */
    private val onAdBreakFinished = { _: PlayerEvent.AdBreakFinished ->
        BitLog.d("CompanionAdRenderer::onAdBreakFinished")
    }

    /**
     * Resets the containers and the BrightLine ad but keeps companionAds, so a later configuration
     * change draws those companions again.
     */
    private val onError = { event: PlayerEvent.Error ->
        BitLog.d("CompanionAdRenderer::onError Code [${event.code.value}] Message [${event.message}]")

        reset()
    }

    private val onSourceLoaded = { _: SourceEvent.Loaded ->
        BitLog.d("CompanionAdRenderer::onSourceLoaded")
    }

    /**
     * A source unload resets the same way as an error.
     */
    private val onSourceUnloaded = { _: SourceEvent.Unloaded ->
        BitLog.d("CompanionAdRenderer::onSourceUnloaded")

        reset()
    }

    /**
     * Kotlin runs initializers in the order they are written. This block must stay below the
     * handler fields, or the listeners would be registered while those fields are still null.
     */
    init {
        BLCore.sharedManager().hideAd()
        addEventListeners()
    }

    /**
     * Clears the containers that are no longer configured, moves the views of the kept containers
     * to their new view groups and applies the given configuration.
     */
    public fun updateContainers(newConfiguration: CompanionAdConfiguration) {
        // The old containers by id, used below to find the views each kept container carries over.
        val currentContainers = configuration.containers.associateBy { it.id }

        // Determine which containers were removed
        val removedContainers = configuration.containers.filter { currentContainer ->
            newConfiguration.containers.none { it.id.contentEquals(currentContainer.id) }
        }

        // Clear removed containers
        removedContainers.forEach { container ->
            container.viewGroup?.removeAllViews()
            // Removing the mark lets a container that returns later with the same id be drawn
            // fresh.
            renderedContainers.remove(container.id)
        }

        // Each new container is kept as given. When an old container with the same id had a
        // different view group, its children move across; if the new view group is null, the
        // children are removed and not added anywhere.
        val preservedContainers = newConfiguration.containers.map { newContainer ->
            currentContainers[newContainer.id]?.let { currentContainer ->
                val currentContainerViewGroup = currentContainer.viewGroup
                if (currentContainerViewGroup != null && newContainer.viewGroup != currentContainerViewGroup) {
                    // Move all child views from the old container to the new one
                    while (currentContainerViewGroup.childCount > 0) {
                        // Always takes index 0, because removeView shifts the remaining children
                        // down. The loop ends when the old group is empty.
                        val child = currentContainerViewGroup.getChildAt(0)
                        currentContainerViewGroup.removeView(child)
                        newContainer.viewGroup?.addView(child)
                    }
                }
            }
            newContainer
        }
        // Assigning here runs the setter, which renders the companions against the new containers.
        configuration = newConfiguration.copy(containers = preservedContainers)
    }

    /**
     * Empties every configured container and forgets all marks, including those of ids that are no
     * longer configured.
     */
    private fun clearContainers() {
        BitLog.d("CompanionAdRenderer::clearContainers")
        configuration.containers.forEach { container ->
            container.viewGroup?.removeAllViews()
        }
        renderedContainers.clear()
        BitLog.d("Companion containers cleared")
    }

    /**
     * Removes the views and the mark together, so render treats the container as free.
     */
    private fun clearContainer(container: CompanionAdContainer) {
        container.viewGroup?.removeAllViews()
        renderedContainers.remove(container.id)

        BitLog.d("Companion container ${container.id} cleared")
    }

    /**
     * Public, so the host can reset the renderer as errors and unloads do. Listeners stay
     * registered and the companion list is kept.
     */
    public fun reset() {
        BitLog.d("CompanionAdRenderer::reset")
        BLCore.sharedManager().hideAd()
        clearContainers()
    }

    /**
     * Listeners are removed first so no event can render during teardown. Then the views are
     * cleared, and the view groups are set to null, which leaves later renders with nothing to
     * draw into.
     */
    public fun destroy() {
        BitLog.d("CompanionAdRenderer::destroy")

        removeEventListeners()

        reset()

        configuration.containers.forEach {
            it.viewGroup = null

            BitLog.d("Companion [${it.id}] viewGroup released.")
        }
    }
}
