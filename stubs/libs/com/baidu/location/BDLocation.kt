// Stands in for the Baidu location SDK (com.baidu.location). Plain stand-in: the real one needs a device
// (GPS, Wi-Fi and cell radios), an API key and the vendor's servers; here LocationClient reports the
// position that Java system properties give (see LocationClient).
package com.baidu.location

/** One location fix, as LocationClient reports it. */
class BDLocation internal constructor(
    val latitude: Double,
    val longitude: Double,
    val province: String?,
    val city: String?,
    val district: String?,
    val addrStr: String?,
    val locationDescribe: String?,
    /** TypeGpsLocation (61), TypeNetWorkLocation (161) or, with no fix, TypeCriteriaException (62). */
    val locType: Int,
    val locTypeDescription: String,
    val gpsCheckStatus: Int,
    val gpsAccuracyStatus: Int
) {

    override fun toString(): String =
        "BDLocation(latitude=$latitude, longitude=$longitude, province=$province, city=$city, " +
            "district=$district, addrStr=$addrStr, locationDescribe=$locationDescribe, locType=$locType, " +
            "locTypeDescription=$locTypeDescription, gpsCheckStatus=$gpsCheckStatus, gpsAccuracyStatus=$gpsAccuracyStatus)"

    companion object {
        internal const val TypeGpsLocation = 61
        internal const val TypeCriteriaException = 62
        internal const val TypeNetWorkLocation = 161
    }
}
