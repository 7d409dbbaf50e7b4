package com.valdano.top.player.errors

data class PlayerError(
  val message: String,
  val category: CategoryType,
  val code: CategoryCode,
  val platform: Platform,
  val domain: Domain,
  val severity: ErrorSeverity,
  val metadata: ErrorMetadata? = null,
) {
  // Full error code: category, platform, domain and code joined together
  val fullCode: String
    get() = "${category.type}${platform.platform}${domain.domain}${code.code}"

  override fun toString(): String =
    "PlayerError(message='$message', code='$fullCode', severity=$severity, metadata=$metadata)"

  fun toMap(): Map<*, *> =
    mapOf(
      "message" to message,
      "severity" to severity.level,
      "metadata" to metadata?.toMap(),
      // Nested under "code", the shape nullableError reads back.
      "code" to mapOf(
        "code" to code.code,
        "category" to category.type,
        "platform" to platform.platform,
        "domain" to domain.domain,
      ),
    )

  companion object {
    // Returns null when the map is null or when any required field is missing or has the wrong
    // type; each value is kept as given. Category, platform, domain and code are read from the nested
    // "code" map.
    fun nullableError(data: Map<*, *>?): PlayerError?  {
      data ?: return null

      val message = data["message"] as? String ?: return null
      val severity = ErrorSeverity.findByValue(data["severity"] as? String ?: return null) ?: return null
      val code = data["code"] as? Map<*, *> ?: return null
      val category = CategoryType.findByValue(code["category"] as? String ?: return null) ?: return null
      val platform = Platform.findByValue(code["platform"] as? String ?: return null) ?: return null
      val domain = Domain.findByValue(code["domain"] as? String ?: return null) ?: return null
      val codeVal = CategoryCode.findByValue(code["code"] as? String ?: return null) ?: return null
      // Absent metadata becomes an empty ErrorMetadata rather than null; a metadata value that is
      // not a map throws ClassCastException.
      val metadata = data["metadata"].let { value ->
        if (value != null) ErrorMetadata.fromMap(value as Map<*, *>) else ErrorMetadata()
      }
      return PlayerError(
          message = message,
          category = category,
          code = codeVal,
          platform = platform,
          domain = domain,
          severity = severity,
          metadata = metadata,
      )
    }

    // Never returns null: unparseable input becomes a Fatal error with each field set to its
    // Unknown or Unspecified value.
    fun fromMap(data: Map<*, *>?): PlayerError =
        nullableError(data) ?: PlayerError(
      message = "Unknown Error",
      category = CategoryType.Unknown,
      code = CategoryCode.Unspecified,
      platform = Platform.Unknown,
      domain = Domain.Unknown,
      severity = ErrorSeverity.Fatal,
      metadata = null,
        )
  }
}
