package com.valdano.top.player.helpers

/** The kind of device, as reported in platform metadata "device.type". */
enum class DeviceType(val value: String) {
    ANDROID_TV("androidtv"),
    FIRE_TV("firetv"),
    PHONE("phone"),
    TABLET("tablet"),
    UNKNOWN("unknown")
}
