// Stands in for the Baidu location SDK (com.baidu.location). Plain stand-in: the real one needs a device
// (GPS, Wi-Fi and cell radios), an API key and the vendor's servers; here LocationClient reports the
// position that Java system properties give (see LocationClient).
package com.baidu.location

/** Receives the fixes of a LocationClient, on the main thread. */
abstract class BDAbstractLocationListener {

    abstract fun onReceiveLocation(location: BDLocation?)
}
