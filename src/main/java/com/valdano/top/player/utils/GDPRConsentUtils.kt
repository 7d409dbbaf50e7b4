package com.valdano.top.player.utils

import android.content.Context
import androidx.preference.PreferenceManager
import com.valdano.top.player.config.GDPRConfig

/**
 * Reads the IAB TCF consent that the app's consent tool (or the "tcf." metadata, through
 * KvpsHelper) keeps in the default SharedPreferences.
 */
object GDPRConsentUtils {
    private const val V1_CONSENT = "IABConsent_ConsentString"
    private const val V1_SUBJECT = "IABConsent_SubjectToGDPR"
    private const val V2_CONSENT = "IABTCF_TCString"
    private const val V2_SUBJECT = "IABTCF_gdprApplies"

    /** The consent string of the configured TCF version (v2 unless set), or "" when none is stored. */
    fun consentString(context: Context, config: GDPRConfig): String {
        val key = if (config.tcfVersion == TCFVersion.V1) V1_CONSENT else V2_CONSENT
        return prefs(context).all[key] as? String ?: ""
    }

    /**
     * "1" or "0" as stored (v1 keeps a string, v2 a number), or "-1" when unknown.
     */
    fun subjectToGDPR(context: Context, config: GDPRConfig): String {
        val key = if (config.tcfVersion == TCFVersion.V1) V1_SUBJECT else V2_SUBJECT
        val value = when (val stored = prefs(context).all[key]) {
            is Number -> stored.toInt().toString()
            else -> stored?.toString()
        }
        return (value?.let { SubjectToGDPROptions.findByValue(it) } ?: SubjectToGDPROptions.UNKNOWN).value
    }

    private fun prefs(context: Context) = PreferenceManager.getDefaultSharedPreferences(context)
}
