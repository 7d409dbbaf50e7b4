package com.valdano.top.player.config

/**
 * Analytics configuration, read from and written to config maps.
 *
 * See also: [ConvivaAnalyticsConfig], [ComscoreAnalyticsConfig], [OpenMeasurementConfig].
 *
 * @property enabled enables or disables analytics
 * @property suppressAdAnalytics suppresses ad analytics
 * @property convivaConfig Config for Conviva; may be null.
 */
public data class AnalyticsConfig(
  var comscoreConfig: ComscoreAnalyticsConfig? = null,
  var convivaConfig: ConvivaAnalyticsConfig? = null,
  var openMeasurementConfig: OpenMeasurementConfig? = null,
  var enabled: Boolean? = null,
  var suppressAdAnalytics: Boolean? = null,
) {

  public enum class ConfigKey(
    val value: String
  ) {
    ENABLED("enabled"),
    /**
     * The enum name and its key differ. The map key is "suppressAdAnalytics".
     */
    SUPPRESS_ANALYTICS("suppressAdAnalytics"),
    COMSCORE_CONFIG("comscore"),
    CONVIVA_CONFIG("conviva"),
    OPEN_MEASUREMENT_CONFIG("openMeasurement")
  }
    /**
   * Constructor for customers initializing their player who want to disable analytics.
   *
   * @param disabled true if analytics should be explicitly disabled, false otherwise
   */
  public constructor(disabled: Boolean) : this() {
    // Only enabled is set here. Every other field stays null, so toMap emits just the "enabled"
    // entry.
    this.enabled = !disabled
  }

  /**
   * Null fields are left out instead of being written as null, so fromMap reads an absent key the
   * same as null.
   */
  public fun toMap(): Map<String, Any?> = buildMap {

    enabled?.let {
      put(
        key = ConfigKey.ENABLED.value,
        value = it
      )
    }
    suppressAdAnalytics?.let {
      put(
        key = ConfigKey.SUPPRESS_ANALYTICS.value,
        value = it
      )
    }

    // Each nested config goes in as its own map, which is the shape fromMap reads back under each
    // key.
    if (convivaConfig != null) {
      put(
        key = ConfigKey.CONVIVA_CONFIG.value,
        value = convivaConfig?.toMap()
      )
    }
    if (comscoreConfig != null) {
      put(
        key = ConfigKey.COMSCORE_CONFIG.value,
        value = comscoreConfig?.toMap()
      )
    }
    if (openMeasurementConfig != null) {
        put(
            key = ConfigKey.OPEN_MEASUREMENT_CONFIG.value,
            value = openMeasurementConfig?.toMap()
        )
    }

  }

  public companion object {

    public fun fromMap(data: Map<*, *>): AnalyticsConfig {
      // A value of the wrong type reads as null through as? instead of throwing.
      val enabled = data[ConfigKey.ENABLED.value] as? Boolean
      val suppressAdAnalytics = (data[
        ConfigKey.SUPPRESS_ANALYTICS
          .value
      ]
        as? Boolean)

      val convivaMap = data[ConfigKey.CONVIVA_CONFIG.value] as? Map<*, *>
      val comscoreMap = data[ConfigKey.COMSCORE_CONFIG.value] as? Map<*, *>
      val openMeasurementMap = data[ConfigKey.OPEN_MEASUREMENT_CONFIG.value] as? Map<*, *>

      return AnalyticsConfig(
        enabled = enabled,
        suppressAdAnalytics = suppressAdAnalytics,
        convivaConfig = convivaMap?.let {
          ConvivaAnalyticsConfig.fromMap(it)
        },
        comscoreConfig = comscoreMap?.let {
          ComscoreAnalyticsConfig.fromMap(it)
        },
          openMeasurementConfig = openMeasurementMap?.let {
              OpenMeasurementConfig.fromMap(it)
          }
      )
    }
  }
}
