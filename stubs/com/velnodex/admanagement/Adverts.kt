// Stand-in for the SSAI ad SDK's ad model: ad breaks, adverts, creatives, companions, resources, verifications.
package com.velnodex.admanagement

/**
 * Models ad breaks that hold adverts, each with an optional linear creative and a list of
 * companion creatives. When a session is built, Advert.attach gives it to those creatives. From
 * then on, linear click-throughs, companion clicks and companions turned visible are recorded as
 * beacons through Session.report. A creative never attached reports nothing, and a companion set
 * invisible reports nothing either.
 */
class Property(val value: String, val attributes: Map<String, String>? = null)

class Extension(val name: String, val attributes: Map<String, String> = emptyMap(), val children: List<Extension> = emptyList()) {
    fun getAttribute(key: String): String? = attributes[key]
}

class Resource(val stringData: String) {
    enum class ResourceType { HTML, STATIC, IFRAME }
}

class VerificationResource(val name: String, val value: String)

class AdVerification(val resources: List<VerificationResource>, val vendor: String?, val parameters: String?)

class AdvertWrapper(val identifier: String, val creativeIdentifier: String, val adSystem: String)

/** A creative reports its beacons to the session that plays it. */
abstract class Creative {
    internal var session: Session? = null
}

class LinearCreative(val creativeIdentifier: String, val clickThroughUrl: String?, val extensions: Extension? = null) : Creative() {
    fun onClickThrough() {
        session?.report("clickThrough $creativeIdentifier", "ClickTracking")
    }
}

class CompanionCreative(
    private val resources: Map<Resource.ResourceType, Resource>,
    private val properties: Map<String, Property> = emptyMap(),
    val clickThroughUrl: String? = null
) : Creative() {
    private val id: String? get() = getProperty("id")?.value

    fun getResource(type: Resource.ResourceType): Resource? = resources[type]

    fun getProperty(name: String): Property? = properties[name]

    fun setVisible(visible: Boolean) {
        if (visible) session?.report("companionView $id", null)
    }

    fun onClickThrough() {
        session?.report("companionClick $id", null)
    }
}

/** Times are in milliseconds on the stream's timeline. */
class Advert(
    val identifier: String,
    val sequence: Int,
    val start: Long,
    val duration: Int,
    /** Null for a nonlinear advert. */
    val linearCreative: LinearCreative?,
    val skipOffset: Int = -1,
    val isFiller: Boolean = false,
    val isNonLinear: Boolean = false,
    val extensions: Extension? = null,
    val adVerifications: List<AdVerification> = emptyList(),
    private val properties: Map<String, Property> = emptyMap(),
    private val companions: List<CompanionCreative> = emptyList()
) {
    fun getProperty(name: String): Property? = properties[name]

    fun getCompanionAds(type: Resource.ResourceType): List<CompanionCreative> = companions.filter { it.getResource(type) != null }

    internal fun attach(session: Session) {
        linearCreative?.session = session
        companions.forEach { it.session = session }
    }
}

class AdBreak(
    val start: Long,
    val duration: Int,
    val adverts: List<Advert>,
    val adBreakType: BreakType = BreakType.LINEAR,
    val position: String = "midroll"
) {
    enum class BreakType { LINEAR, DISPLAY, NONLINEAR }
}
