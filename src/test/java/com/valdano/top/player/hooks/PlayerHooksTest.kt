package com.valdano.top.player.hooks

import com.valdano.top.player.bridge.RecordingBridge
import com.valdano.top.std.hook.HookHandlerType
import org.junit.Assert.assertEquals
import org.junit.Test

class PlayerHooksTest {
    private val bridge = RecordingBridge()
    private val bridgeHooks = PlayerBridgeHookCollection(bridge)

    @Test
    fun hooksAnswerTheJsSideWithTheirHandlersResult() {
        assertEquals(null to "No handler for hook::checkGDPRConsent", bridge.request("hook::checkGDPRConsent", null))

        bridgeHooks.checkGDPRConsent.set({ _, completion ->
            completion(Result.success(PlayerCheckConsentHookResult("consent", "1", null)))
        }, HookHandlerType.DEFAULT)
        assertEquals(mapOf("consentString" to "consent", "clientCode" to "1", "message" to null) to null,
            bridge.request("hook::checkGDPRConsent", mapOf<String, Any?>()))

        // The app's handler, set through the app-facing collection, replaces the default one.
        PlayerHookCollection(bridgeHooks).addPlatformMetadata.set({ result, completion ->
            completion(Result.success(PlayerAddPlatformMetadataHookResult(result.metadata.orEmpty() + ("device.type" to "phone"))))
        }, HookHandlerType.DEFAULT)
        assertEquals(mapOf("metadata" to mapOf("a" to 1.0, "device.type" to "phone")) to null,
            bridge.request("hook::addPlatformMetadata", mapOf("metadata" to mapOf("a" to 1.0))))

        bridgeHooks.addPlatformMetadata.set({ _, completion ->
            completion(Result.failure(IllegalStateException("no device")))
        }, HookHandlerType.DEFAULT)
        assertEquals(null to "no device", bridge.request("hook::addPlatformMetadata", null))

        bridgeHooks.close()
        assertEquals(emptySet<String>(), bridge.services.keys)
    }

    @Test
    fun drmTokenResponseResultReadsBackWhatItWrites() {
        val result = PlayerValidateDRMTokenResponseHookResult(null, PlayerValidateDRMTokenResponseHookData("k", "t"))
        assertEquals(result, PlayerValidateDRMTokenResponseHookResult.fromMap(result.toMap()))
        assertEquals(null, PlayerValidateDRMTokenResponseHookResult.fromMap(mapOf("error" to null)))
    }
}
