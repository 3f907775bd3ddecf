// Stands in for the Baidu map SDK's com.baidu.mapapi.model.LatLng. Plain stand-in: the real map SDK
// needs its native renderer, an API key and the vendor's servers (a device), none of which this build has.
package com.baidu.mapapi.model

import android.os.Parcel
import android.os.Parcelable

/** A point in degrees. Parcelable, because the code keeps it in a parcelable preference and intent extra. */
class LatLng(val latitude: Double, val longitude: Double) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean =
        other is LatLng && other.latitude == latitude && other.longitude == longitude

    override fun hashCode(): Int = 31 * latitude.hashCode() + longitude.hashCode()

    override fun toString(): String = "latitude: $latitude, longitude: $longitude"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LatLng> {
            override fun createFromParcel(source: Parcel): LatLng = LatLng(source.readDouble(), source.readDouble())
            override fun newArray(size: Int): Array<LatLng?> = arrayOfNulls(size)
        }
    }
}
