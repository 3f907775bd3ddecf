// Stands in for the Baidu location SDK (com.baidu.location). Plain stand-in: the real one needs a device
// (GPS, Wi-Fi and cell radios), an API key and the vendor's servers; here LocationClient reports the
// position that Java system properties give.
//
// Settings (Java system properties, read at every fix; unset ones take the default shown):
//   location.enabled    "false" = the device has no fix: locType 62, no position, no address  (true)
//   location.latitude   latitude in degrees                                                  (39.915119)
//   location.longitude  longitude in degrees                                                 (116.403963)
//   location.province   province name                                                        (北京市)
//   location.city       city name                                                            (北京市)
//   location.district   district name                                                        (东城区)
//   location.address    full address (BDLocation.addrStr)                                    (中国北京市东城区东长安街)
//   location.describe   place description (BDLocation.locationDescribe)                      (在天安门附近)
// The address fields are only filled when the option asks for the address (setIsNeedAddress(true)).
package com.baidu.location

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Reports fixes to the registered listeners on the main thread: one right after start(), then one every
 * scanSpan milliseconds when scanSpan is 1000 or more, until stop().
 */
class LocationClient(context: Context) {

    var locOption: LocationClientOption? = null
    var isStarted = false
        private set

    private val main = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<BDAbstractLocationListener>()
    private val report = object : Runnable {
        override fun run() {
            val location = readLocation(locOption ?: LocationClientOption())
            listeners.toList().forEach { it.onReceiveLocation(location) }
            val span = locOption?.scanSpan ?: 0
            if (isStarted && span >= 1000) {
                main.postDelayed(this, span.toLong())
            }
        }
    }

    fun registerLocationListener(listener: BDAbstractLocationListener) {
        listeners.add(listener)
    }

    fun start() {
        if (isStarted) {
            return
        }
        isStarted = true
        main.post(report)
    }

    fun stop() {
        isStarted = false
        main.removeCallbacks(report)
    }

    private fun readLocation(option: LocationClientOption): BDLocation {
        if (!System.getProperty("location.enabled", "true").toBoolean()) {
            return BDLocation(
                Double.MIN_VALUE, Double.MIN_VALUE, null, null, null, null, null,
                BDLocation.TypeCriteriaException, "no fix: location is off on this device (location.enabled=false)", 0, 0
            )
        }
        val withAddress = option.needAddress
        val (latitude, longitude) = configuredPosition()
        return BDLocation(
            latitude,
            longitude,
            if (withAddress) System.getProperty("location.province", "北京市") else null,
            if (withAddress) System.getProperty("location.city", "北京市") else null,
            if (withAddress) System.getProperty("location.district", "东城区") else null,
            if (withAddress) System.getProperty("location.address", "中国北京市东城区东长安街") else null,
            if (withAddress) System.getProperty("location.describe", "在天安门附近") else null,
            if (option.isOpenGps) BDLocation.TypeGpsLocation else BDLocation.TypeNetWorkLocation,
            if (option.isOpenGps) "GPS location successful" else "network location successful",
            0,
            0
        )
    }
}

/** The device's position as the system properties location.latitude / location.longitude give it (the geocoder's too). */
internal fun configuredPosition(): Pair<Double, Double> =
    System.getProperty("location.latitude", "39.915119").toDouble() to System.getProperty("location.longitude", "116.403963").toDouble()
