// Stand-in for the OMID SDK's ad session, its configuration, context, partner, verification scripts and ad events.
// The session keeps, in order, what it would tell the verification scripts (events).
package com.iab.omid.library.turner.adsession

import android.view.View
import com.iab.omid.library.turner.Omid
import com.iab.omid.library.turner.adsession.media.VastProperties

enum class CreativeType { VIDEO }

enum class ImpressionType { VIEWABLE }

enum class Owner { NATIVE }

enum class FriendlyObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER }

class Partner private constructor() {
    companion object {
        /**
         * Name and version are ignored here, whereas the OM SDK's createPartner rejects a null or
         * empty name or version with an IllegalArgumentException.
         */
        @JvmStatic
        fun createPartner(name: String, version: String) = Partner()
    }
}

class VerificationScriptResource private constructor(val resourceUrl: String) {
    companion object {
        /**
         * Only the resource URL is kept here, whereas the OM SDK's resource also keeps the vendor
         * key and the verification parameters for its verification scripts.
         */
        @JvmStatic
        fun createVerificationScriptResourceWithParameters(vendorKey: String?, resourceUrl: String, parameters: String?) =
            VerificationScriptResource(resourceUrl)

        @JvmStatic
        fun createVerificationScriptResourceWithoutParameters(resourceUrl: String) = VerificationScriptResource(resourceUrl)
    }
}

class AdSessionConfiguration private constructor() {
    companion object {
        @JvmStatic
        fun createAdSessionConfiguration(
            creativeType: CreativeType, impressionType: ImpressionType, impressionOwner: Owner, mediaEventsOwner: Owner,
            isolateVerificationScripts: Boolean
        ) = AdSessionConfiguration()
    }
}

class AdSessionContext private constructor() {
    companion object {
        @JvmStatic
        fun createNativeAdSessionContext(
            partner: Partner, omidJs: String, verificationScripts: List<VerificationScriptResource>?, contentUrl: String?,
            customReferenceData: String?
        ) = AdSessionContext()
    }
}

class AdSession private constructor() {
    val events = mutableListOf<String>()
    var adView: View? = null
        private set
    val obstructions = mutableMapOf<View, FriendlyObstructionPurpose>()
    private var started = false
    private var finished = false

    fun registerAdView(view: View) {
        adView = view
    }

    fun addFriendlyObstruction(view: View?, purpose: FriendlyObstructionPurpose, detailedReason: String?) {
        requireNotNull(view) { "Friendly obstruction is null" }
        check(!finished) { "AdSession is finished" }
        obstructions[view] = purpose
    }

    fun removeFriendlyObstruction(view: View?) {
        check(!finished) { "AdSession is finished" }
        obstructions.remove(view)
    }

    fun removeAllFriendlyObstructions() {
        obstructions.clear()
    }

    fun start() {
        check(!finished) { "AdSession is finished" }
        started = true
        events.add("sessionStart")
    }

    fun finish() {
        if (started && !finished) events.add("sessionFinish")
        finished = true
    }

    internal fun record(event: String) {
        check(started && !finished) { "AdSession is not started or is finished" }
        events.add(event)
    }

    companion object {
        /** Every session created, newest last. */
        val sessions = mutableListOf<AdSession>()

        @JvmStatic
        fun createAdSession(configuration: AdSessionConfiguration, context: AdSessionContext): AdSession {
            check(Omid.isActive) { "Method called before OM SDK activation" }
            return AdSession().also { sessions.add(it) }
        }
    }
}

class AdEvents private constructor(private val session: AdSession) {
    fun loaded(properties: VastProperties) = session.record("loaded ${properties.position}")

    fun impressionOccurred() = session.record("impression")

    companion object {
        @JvmStatic
        fun createAdEvents(session: AdSession) = AdEvents(session)
    }
}
