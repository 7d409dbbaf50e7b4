package com.valdano.top.player.hooks

import com.valdano.nexus.BlockBridge
import com.valdano.top.std.hook.HookHandlerType
import com.valdano.top.std.hook.events.HookEventResult
import java.io.Closeable

/** A player hook's result, sent back to the JS side as a map. */
interface PlayerHookResult : HookEventResult

/** The GDPR consent found on the device; message tells why it is empty, when it is. */
data class PlayerCheckConsentHookResult(
    val consentString: String,
    val clientCode: String,
    val message: String?,
) : PlayerHookResult {
    override fun toMap(): Map<String, Any?> =
        mapOf("consentString" to consentString, "clientCode" to clientCode, "message" to message)
}

/** The platform metadata (device.*, versions.*, ssai.*) added to what the JS side already has. */
data class PlayerAddPlatformMetadataHookResult(val metadata: Map<String, Any?>?) : PlayerHookResult {
    override fun toMap(): Map<String, Any?> = mapOf("metadata" to metadata)

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun fromMap(data: Map<*, *>) = PlayerAddPlatformMetadataHookResult(data["metadata"] as? Map<String, Any?>)
    }
}

/** A DRM token service's answer: the token for the license request with this id. */
data class PlayerValidateDRMTokenResponseHookData(val id: String?, val token: String?) {
    fun toMap(): Map<String, Any?> = mapOf("id" to id, "token" to token)

    companion object {
        fun fromMap(data: Map<*, *>) = PlayerValidateDRMTokenResponseHookData(data["id"] as? String, data["token"] as? String)
    }
}

/**
 * One hook: the JS side asks it with data D and gets the handler's result R back. A handler is
 * set per [HookHandlerType]; a later set of the same type replaces the earlier one.
 */
class PlayerHook<D, R : PlayerHookResult> internal constructor(
    val name: String,
    private val parse: (Map<*, *>) -> D,
) {
    private val handlers = mutableMapOf<HookHandlerType, (D, (Result<R>) -> Unit) -> Unit>()

    fun set(handler: (D, completion: (Result<R>) -> Unit) -> Unit, type: HookHandlerType) {
        handlers[type] = handler
    }

    /** Runs the handler of the last handler type set (the types' order ranks them). */
    internal fun handle(data: Map<*, *>, completion: (Result<R>) -> Unit) {
        val handler = HookHandlerType.values().reversed().firstNotNullOfOrNull { handlers[it] }
            ?: return completion(Result.failure(IllegalStateException("No handler for hook::$name")))
        handler(parse(data), completion)
    }
}

/**
 * The player's hooks, each served to the JS side as service "hook::<name>": the request's data is
 * the hook's input map, the answer the result's map (or the failure's message).
 */
class PlayerBridgeHookCollection(bridge: BlockBridge) : Closeable {
    val checkGDPRConsent = PlayerHook<Map<*, *>, PlayerCheckConsentHookResult>("checkGDPRConsent") { it }
    val addPlatformMetadata = PlayerHook<PlayerAddPlatformMetadataHookResult, PlayerAddPlatformMetadataHookResult>(
        "addPlatformMetadata"
    ) { PlayerAddPlatformMetadataHookResult.fromMap(it) }

    private val services = listOf(checkGDPRConsent, addPlatformMetadata).map { hook ->
        bridge.registerService("hook::${hook.name}") { data, respond, reject ->
            hook.handle(data as? Map<*, *> ?: emptyMap<Any, Any>()) { result ->
                result.fold({ respond(it.toMap()) }, { reject(it.message) })
            }
        }
    }

    override fun close() {
        services.forEach { it.close() }
    }
}

/** The hooks as the app sees them: the same hooks, so an app handler replaces the player's default. */
class PlayerHookCollection(bridgeHooks: PlayerBridgeHookCollection) {
    val checkGDPRConsent = bridgeHooks.checkGDPRConsent
    val addPlatformMetadata = bridgeHooks.addPlatformMetadata
}
