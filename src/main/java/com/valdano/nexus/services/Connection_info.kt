/*
 * Reports the active network as a map with connectionType, bandwidthBps and isConnectionMetered.
 * On API 23 and later it reads NetworkCapabilities of the active network. Older versions read the
 * deprecated NetworkInfo and map its type and mobile subtype to fixed estimates. Both branches
 * produce the same first two keys, and the metered flag is appended afterwards.
 */
package com.valdano.nexus.services

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

fun getConnectionInfo(context: Context): Map<String, Any?> {
  // requireNotNull throws IllegalArgumentException when no ConnectivityManager is available.
  val manager = requireNotNull(ContextCompat.getSystemService(context, ConnectivityManager::class.java))
  return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    val activeNetwork = manager.activeNetwork
    val capabilities = manager.getNetworkCapabilities(activeNetwork)

    // With no active network the capabilities are null, giving "none" and 0. The bandwidth value
    // is the platform's kbps figure, despite the key name.
    mapOf(
      "connectionType" to connectionType(capabilities),
      "bandwidthBps" to (capabilities?.linkDownstreamBandwidthKbps ?: 0)
    )
  } else {
    val activeNetwork = manager.activeNetworkInfo
    mapOf(
      "connectionType" to connectionType(activeNetwork),
      "bandwidthBps" to approximateBandwidthKbps(activeNetwork)
    )
  }) + ("isConnectionMetered" to manager.isActiveNetworkMetered)
}

@Suppress("DEPRECATION")
private fun connectionType(networkInfo: NetworkInfo?): String {
  // A null NetworkInfo makes the subject null, which falls to else and gives "none".
  return when (networkInfo?.type) {
    ConnectivityManager.TYPE_WIFI -> "wifi"
    ConnectivityManager.TYPE_ETHERNET -> "wired"

    ConnectivityManager.TYPE_MOBILE,
    ConnectivityManager.TYPE_MOBILE_MMS,
    ConnectivityManager.TYPE_MOBILE_HIPRI,
    ConnectivityManager.TYPE_MOBILE_DUN,
    ConnectivityManager.TYPE_MOBILE_SUPL -> "wireless-wan"

    else -> "none"
  }
}

// Rough downstream estimates in kbps, by network type and mobile subtype
@Suppress("DEPRECATION")
private fun approximateBandwidthKbps(networkInfo: NetworkInfo?): Int {
  return if (networkInfo == null) 0 else {
    val type = networkInfo.type
    val subtype = networkInfo.subtype
    when (type) {
      ConnectivityManager.TYPE_WIFI -> 10 * 1000
      // Example: TYPE_MOBILE with subtype HSDPA gives 14000. Unlisted subtypes give 0, and so do
      // non-wifi, non-mobile types, including ethernet, which connectionType still reports as
      // "wired".
      ConnectivityManager.TYPE_MOBILE -> when (subtype) {
        TelephonyManager.NETWORK_TYPE_GPRS,
        TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_1xRTT -> 100
        TelephonyManager.NETWORK_TYPE_UMTS -> 7 * 1000
        TelephonyManager.NETWORK_TYPE_CDMA -> 64
        TelephonyManager.NETWORK_TYPE_EVDO_0 -> 1000
        TelephonyManager.NETWORK_TYPE_EVDO_A -> 1400
        TelephonyManager.NETWORK_TYPE_HSDPA -> 14 * 1000
        TelephonyManager.NETWORK_TYPE_HSUPA -> 23 * 1000
        TelephonyManager.NETWORK_TYPE_HSPA -> 1700
        TelephonyManager.NETWORK_TYPE_IDEN -> 25
        TelephonyManager.NETWORK_TYPE_EVDO_B -> 5 * 1000
        TelephonyManager.NETWORK_TYPE_LTE -> 10 * 1000
        TelephonyManager.NETWORK_TYPE_EHRPD -> 2 * 1000
        TelephonyManager.NETWORK_TYPE_HSPAP -> 20 * 1000
        else -> 0
      }
      else -> 0
    }
  }
}

@Suppress("DEPRECATION")
@TargetApi(Build.VERSION_CODES.M)
private fun connectionType(capabilities: NetworkCapabilities?): String {
  return when {
    capabilities == null -> "none"
    // A network without the INTERNET capability counts as "none" even if it runs over wifi. After
    // that, transports are tested in order wifi, ethernet, cellular, so a multi-transport network
    // reports the first match.
    !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> "none"
    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "wired"
    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "wireless-wan"
    else -> "none"
  }
}
