/*
 * Builds a nested map of device, application and library facts. device reads Build fields,
 * telephony, locale, display metrics and keyguard state. application keeps a random identifier and
 * its creation time in private SharedPreferences, so later calls return the values from the first
 * call. nexus returns constants. Free-text values pass through normalize.
 */
package com.valdano.nexus.services

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.math.max
import kotlin.math.min

private const val APPLICATION__APPLICATION_IDENTIFIER = "applicationIdentifier"
private const val APPLICATION__IDENTIFIER_SET_TIMESTAMP = "identifierSetTimestamp"
private const val NEXUS_PRIVATE_COOKIE_STORAGE_MODE = Context.MODE_PRIVATE
private const val NEXUS_PRIVATE_COOKIE_STORAGE_NAME = "__NEXUS__cookies"

fun getPlatformInfo(context: Context): Map<String, Any?> = mapOf(
  "device" to device(context),
  "application" to application(context),
  "nexus" to nexus()
)

private fun nexus(): Map<String, Any?> = mapOf(
  "nexusTarget" to "android",
  "nexusVariant" to "android",
  "nexusVersion" to "2.2.12",
  "inProduction" to true
)

private fun application(context: Context): Map<String, Any?> {
  val storage = context.getSharedPreferences(NEXUS_PRIVATE_COOKIE_STORAGE_NAME, NEXUS_PRIVATE_COOKIE_STORAGE_MODE)
  // The defaults are generated on every call, but they are used only when the keys are absent. In
  // that case they are also the values stored below.
  val identifier = storage.getString(APPLICATION__APPLICATION_IDENTIFIER, UUID.randomUUID().toString())
  val identifierSetTimestamp = storage.getString(APPLICATION__IDENTIFIER_SET_TIMESTAMP, Date().toString())

  // Make sure to persist the identifier...
  if (!storage.contains(APPLICATION__APPLICATION_IDENTIFIER)) {
    storage.edit()
      .putString(APPLICATION__APPLICATION_IDENTIFIER, identifier)
      .putString(APPLICATION__IDENTIFIER_SET_TIMESTAMP, identifierSetTimestamp)
      .apply()
  }

  return mapOf(
    "applicationIdentifier" to identifier,
    "identifierSetTimestamp" to identifierSetTimestamp
  )
}

private fun device(context: Context): Map<String, Any?> {
  val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)
  // The first configured locale is used. If it is null, the locale entry becomes null.
  val deviceLocale = ConfigurationCompat.getLocales(context.resources.configuration)[0]
  val mobileCarrier = telephonyManager?.simOperatorName
  // "mobileCarrier" appears twice. mapOf keeps the later entry, so the SIM operator name, or
  // "none" when it is empty or null, replaces the normalized network operator name.
  return mapOf<String, Any?>(
    "hardwareManufacturer" to normalize(Build.MANUFACTURER),
    "hardwareModel" to normalize(Build.MODEL),
    "hardwareVersion" to normalize(Build.HARDWARE),
    "softwarePlatform" to "android",
    "softwareVersion" to Build.VERSION.SDK_INT,
    "mobileCarrier" to normalize(telephonyManager?.networkOperatorName),
    "isEmulator" to ("goldfish" == Build.PRODUCT),
    "displayParameters" to displayParameters(context),
    "securityMode" to securityMode(context),
    "locale" to normalize(deviceLocale?.let(::toBcp47Language)),
    "mobileCarrier" to (if (mobileCarrier.isNullOrEmpty()) "none" else mobileCarrier)
  )
}

private fun displayParameters(context: Context): Map<String, Any> {
  val displayMetrics = context.resources.displayMetrics
  val width = displayMetrics.widthPixels
  val height = displayMetrics.heightPixels
  val longDimension = max(width, height)
  val shortDimension = min(width, height)
  val dpi = displayMetrics.densityDpi
  // The long side always comes first, regardless of orientation. Example: 1080 by 2340 pixels at
  // 440 dpi gives "2340x1080@440".
  val token = "${longDimension}x${shortDimension}@$dpi"

  return mapOf(
    "longDimension" to longDimension,
    "shortDimension" to shortDimension,
    "dpi" to dpi,
    "token" to token
  )
}

private fun securityMode(context: Context): String {
  val keyguardManager = ContextCompat.getSystemService(context, KeyguardManager::class.java)
  // Any secure keyguard reports "pin", including pattern or password locks. A missing
  // KeyguardManager counts as "none".
  return if (keyguardManager != null && keyguardManager.isKeyguardSecure) "pin" else "none"
}

private fun normalize(value: String?): String? {
  // Lowercases, trims, then collapses each run of the listed separators into one hyphen. Example:
  // " Foo_Bar/X " becomes "foo-bar-x".
  return value?.lowercase(Locale.getDefault())?.trim()?.replace("[-,;:_/]+".toRegex(), "-")
}

@Suppress("DEPRECATION")
private fun toBcp47Language(jvmLocale: Locale): String {
  // From Lollipop on, the platform's toLanguageTag is used. Earlier versions build the tag by hand
  // below.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    return jvmLocale.toLanguageTag()
  }

  // Legacy Java locale no_NO_NY stands for Norwegian Nynorsk.
  var language = jvmLocale.language
  var country = jvmLocale.country
  var variant = jvmLocale.variant
  if (language == "no" && country == "NO" && variant == "NY") {
    language = "nn"
    country = "NO"
    variant = ""
  }

  // The language must be 2 to 8 letters, otherwise it becomes "und". Three legacy codes are mapped
  // to their current forms.
  if (language.isEmpty() || !language.matches("\\p{Alpha}{2,8}".toRegex())) {
    language = "und" // Follow the Locale#toLanguageTag() implementation
  } else if (language == "iw") {
    language = "he" // correct deprecated "Hebrew"
  } else if (language == "in") {
    language = "id" // correct deprecated "Indonesian"
  } else if (language == "ji") {
    language = "yi" // correct deprecated "Yiddish"
  }

  // Only two letters or three digits are kept as a region. A variant is kept only as 5 to 8
  // alphanumerics, or a digit followed by three alphanumerics.
  if (!country.matches("\\p{Alpha}{2}|\\p{Digit}{3}".toRegex())) {
    country = ""
  }

  if (!variant.matches("\\p{Alnum}{5,8}|\\p{Digit}\\p{Alnum}{3}".toRegex())) {
    variant = ""
  }

  // Example: en_US gives "en-US", iw_IL gives "he-IL", and no_NO_NY gives "nn-NO".
  val bcp47 = StringBuilder(language)
  if (country.isNotEmpty()) {
    bcp47.append('-').append(country)
  }
  if (variant.isNotEmpty()) {
    bcp47.append('-').append(variant)
  }
  return bcp47.toString()
}
