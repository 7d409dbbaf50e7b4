/*
 * Every method forwards straight to one adapter, built when the object is made from the config and
 * onError, and the class keeps no other state. Callers start it first and call destroy when
 * measurement ends.
 */
package com.bitmovin.player.integration.openmeasurement

/**
 * Open measurement started by a Tub load: measures each ad through an OMBitmovinAdapter.
 */
class OMAnalytics(
    config: OMAnalyticsConfiguration,
    onError: (OMErrorCode, Exception) -> Unit
) {
    private val adapter = OMBitmovinAdapter(config, onError)

    /**
     * isOMListenerLoaded goes to the adapter's activate unchanged.
     */
    fun start(isOMListenerLoaded: Boolean) = adapter.activate(isOMListenerLoaded)

    fun setReferenceData(data: String) {
        // Set as a property on the adapter, not passed through a call.
        adapter.referenceData = data
    }

    fun addFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction) = adapter.addFriendlyObstruction(friendlyObstruction)

    fun addFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>) =
        adapter.addFriendlyObstructions(friendlyObstructions)

    fun removeFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction) =
        adapter.removeFriendlyObstruction(friendlyObstruction)

    fun removeFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>) =
        adapter.removeFriendlyObstructions(friendlyObstructions)

    fun removeAllFriendlyObstructions() = adapter.removeAllFriendlyObstructions()

    fun destroy() = adapter.destroy()
}
