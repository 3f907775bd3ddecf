// Stands in for the Baidu map SDK's com.baidu.mapapi.model.LatLngBounds. Plain stand-in: the real map SDK
// needs its native renderer, an API key and the vendor's servers (a device), none of which this build has.
package com.baidu.mapapi.model

/** The area a map status shows: its south-west and north-east corners. */
class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {

    override fun toString(): String = "southwest: $southwest, northeast: $northeast"
}
