/*
 * Checks that GDPRConsentUtils reads the consent string and GDPR applicability from the values
 * that KvpsHelper.processTCFKvps stores. The GDPRConfig version picks either the TCF v2 keys or
 * the v1 keys.
 */
package com.valdano.top.player.utils

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.valdano.top.player.config.GDPRConfig
import com.valdano.top.player.helpers.KvpsHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GDPRConsentUtilsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun consentComesFromTheTcfKeyValuesOfTheMetadata() {
        // With nothing stored, the consent string is empty and subjectToGDPR is "-1".
        assertEquals("", GDPRConsentUtils.consentString(app, GDPRConfig()))
        assertEquals("-1", GDPRConsentUtils.subjectToGDPR(app, GDPRConfig()))

        // The v2 applies flag is given as the Double 1.0 and is expected back as the string "1";
        // the platform entry has no tcf prefix.
        KvpsHelper.processTCFKvps(mapOf(
            "tcf.IABTCF_TCString" to "v2-consent",
            "tcf.IABTCF_gdprApplies" to 1.0,
            "tcf.IABConsent_ConsentString" to "v1-consent",
            "tcf.IABConsent_SubjectToGDPR" to "0",
            "platform" to "android",
        ), app)

        assertEquals("v2-consent", GDPRConsentUtils.consentString(app, GDPRConfig()))
        assertEquals("1", GDPRConsentUtils.subjectToGDPR(app, GDPRConfig()))
        // GDPRConfig() reads the v2 values above; passing TCFVersion.V1 switches to the IABConsent
        // ones.
        val v1 = GDPRConfig(TCFVersion.V1)
        assertEquals("v1-consent", GDPRConsentUtils.consentString(app, v1))
        assertEquals("0", GDPRConsentUtils.subjectToGDPR(app, v1))

        // A null gdprApplies clears the stored flag, which brings back "-1".
        KvpsHelper.processTCFKvps(mapOf("tcf.IABTCF_gdprApplies" to null), app)
        assertEquals("-1", GDPRConsentUtils.subjectToGDPR(app, GDPRConfig()))
    }
}
