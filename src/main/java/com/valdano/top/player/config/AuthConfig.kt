package com.valdano.top.player.config

/**
 * A config data class used while parsing TurnerConfig data.
 *
 * @property cdn AuthCDNConfig
 * @property drm AuthDRMService
 *
 */
public data class AuthConfig(
  public val cdn: AuthCDNConfig? = null,
  public val drm: AuthDRMService? = null,
) {
  public var enabled: Boolean? = null

  private constructor(enabled: Boolean?, cdn: AuthCDNConfig?, drm: AuthDRMService?) :
    this(cdn, drm) {
    this.enabled = enabled
  }

  /**
   * Constructor for customers initializing their player who want to disable authentication.
   *
   * @param disabled true if authentication should be explicitly disabled, false otherwise
   */
  public constructor(disabled: Boolean) : this(null, null) {
    this.enabled = !disabled
  }

  public enum class AuthKey(
    val value: String
  ) {
    ENABLED("enabled"),
    CDN("cdn"),
    DRM("drm")
  }

  /**
   * Null fields are omitted, the same as in AnalyticsConfig.toMap.
   */
  public fun toMap(): Map<String, Any?> = buildMap {
    enabled?.let {
      put(
        key = AuthKey.ENABLED.value,
        value = it
      )
    }
    cdn?.let {
      put(
        key = AuthKey.CDN.value,
        value = it.toMap()
      )
    }
    drm?.let {
      put(
        key = AuthKey.DRM.value,
        value = it.toMap()
      )
    }
  }

  public companion object {
    public fun fromMap(data: Map<*, *>): AuthConfig {
      val enabled = data[AuthKey.ENABLED.value] as? Boolean
      val cdn = data[AuthKey.CDN.value] as? Map<*, *>
      val drm = data[AuthKey.DRM.value] as? Map<*, *>

      // The "services" list and the "enabled" entry are read from cdn. With no cdn map the list
      // stays empty, so cdn is never null after fromMap.
      var services = arrayOf<AuthService>()
      if (cdn != null && cdn.containsKey("services")) {
        // The list must be an ArrayList of string maps, or this cast throws.
        val listOfServices = cdn["services"] as ArrayList<Map<String, String?>>
        for (serviceMap in listOfServices) {
          val authService = AuthService.fromMap(serviceMap)
          // Each += copies into a new array one element longer.
          services += authService
        }
      }

      return AuthConfig(
        enabled,
        cdn = AuthCDNConfig(services).apply { this.enabled = cdn?.get(AuthCDNConfig.AuthCDNKey.ENABLED.value) as? Boolean },
        drm = AuthDRMService.fromMap(drm)
      )
    }
  }
}
