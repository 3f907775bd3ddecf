// Stands in for the Baidu location SDK (com.baidu.location). Plain stand-in: the real one needs a device
// (GPS, Wi-Fi and cell radios), an API key and the vendor's servers; here LocationClient reports the
// position that Java system properties give (see LocationClient).
package com.baidu.location

/** How a LocationClient locates. */
class LocationClientOption {

    var locationMode: LocationMode = LocationMode.Hight_Accuracy
    /** With GPS on a fix is reported as a GPS fix (61), else as a network fix (161). */
    var isOpenGps = false
    /** The coordinate system asked for; the settings' position is handed back as it is given. */
    var coorType: String? = null
    /** Milliseconds between fixes; below 1000 the client reports one fix per start(). */
    var scanSpan = 0
    internal var needAddress = false
    internal var needLocationPoiList = false

    /** Whether fixes carry province, city, district, address and description. */
    fun setIsNeedAddress(isNeed: Boolean) {
        needAddress = isNeed
    }

    /** Nearby places are not reported here (no place search), so this is only kept. */
    fun setIsNeedLocationPoiList(isNeed: Boolean) {
        needLocationPoiList = isNeed
    }

    enum class LocationMode { Hight_Accuracy }
}
