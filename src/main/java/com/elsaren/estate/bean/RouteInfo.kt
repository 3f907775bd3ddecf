/*
 * Parcelable that writes its three strings in constructor order and rebuilds them through a nested
 * Creator, published as the static CREATOR field.
 */
package com.elsaren.estate.bean

import android.os.Parcel
import android.os.Parcelable

/***
 *路线信息
 */
class RouteInfo(val routeName:String?,//路线名称
                val siteName:String?,//站点名称
                val stepCount:String?) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order routeName, siteName, stepCount must match the reads in createFromParcel, since
     * Parcel values are positional.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(routeName)
        dest.writeString(siteName)
        dest.writeString(stepCount)
    }

    class Creator : Parcelable.Creator<RouteInfo> {
        override fun createFromParcel(parcel: Parcel): RouteInfo {
            return RouteInfo(parcel.readString(),parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int): Array<RouteInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteInfo> = RouteInfo.Creator()
    }
}
