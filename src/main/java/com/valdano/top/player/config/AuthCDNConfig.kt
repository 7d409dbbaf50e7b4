package com.valdano.top.player.config

public data class AuthCDNConfig(val services: Array<AuthService>) {
  public var enabled: Boolean? = null

  private constructor(enabled: Boolean?, services: Array<AuthService> = emptyArray()) : this(services) {
    this.enabled = enabled
  }

  /**
   * Constructor for customers initializing their player who want to disable authentication.
   *
   * @param disabled true if authentication should be explicitly disabled, false otherwise
   */
  public constructor(disabled: Boolean) : this(emptyArray<AuthService>()) {
    this.enabled = !disabled
  }

  public enum class AuthCDNKey(
    val value: String
  ) {
    ENABLED("enabled"),
    SERVICES("services"),
  }

  /**
   * Arrays compare by identity, so equality and hash use the array contents. Neither one looks at
   * enabled.
   */
  override fun hashCode(): Int {
    return services.contentHashCode()
  }

  override fun equals(other: Any?): Boolean {
    return other is AuthCDNConfig && services.contentEquals(other.services)
  }

  /**
   * Unlike AuthConfig.toMap, enabled is written even when it is null.
   */
  public fun toMap(): Map<String, Any?> = mapOf(
    AuthCDNKey.ENABLED.value to enabled,
    AuthCDNKey.SERVICES.value to services.map { it.toMap() }
  )

  public companion object {
    public fun fromMap(data: Map<*, *>): AuthCDNConfig {
      val enabled = data[AuthCDNKey.ENABLED.value] as? Boolean
      // Services must be present as the list of service maps toMap writes. A missing or differently
      // typed value makes this cast throw.
      val services = (data[AuthCDNKey.SERVICES.value] as List<Map<String, String?>>).map(AuthService::fromMap).toTypedArray()
      return AuthCDNConfig(enabled, services)
    }
  }
}
