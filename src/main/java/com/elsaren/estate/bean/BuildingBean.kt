/*
 * Parses a paged building list and lets a single Building travel between Android components as a
 * Parcelable. writeToParcel writes every field in constructor order, and CREATOR.createFromParcel
 * reads them back in exactly that order, so the two must always change together. Strings go
 * through writeString and readString, which carry null themselves. The nullable numbers, the
 * favourite flag and the route list each get an extra int marker written before them.
 */
package com.elsaren.estate.bean

import android.os.Parcel
import android.os.Parcelable
import com.base.library.bean.BaseBean

class BuildingBean : BaseBean() {
    val data: Page<Building>? = null

    /**
     * All 32 parameters have defaults, but createFromParcel fills every one by position, so
     * adding, removing or reordering a parameter needs matching edits in both parcel methods.
     */
    @Suppress("PropertyName")
    class Building(
            val address: String? = null,
            val areaId: String? = null,
            val areaName: String? = null,
            val buildingCount: String? = null,
            val buildingInfo: String? = null,
            val buildingType: String? = null,
            val buildingTypeName: String? = null,
            val carNum: String? = null,
            val centerAreaId: String? = null,
            val centerAreaName: String? = null,
            val cityId: String? = null,
            val cityName: String? = null,
            val code: String? = null,
            val createDate: String? = null,
            val developer: String? = null,
            val houseCount: String? = null,
            var id: String? = null,
            val lat: Double? = 0.0,
            val lng: Double? = 0.0,
            val favCount: Int? = 0,
            val isFav: Boolean? = false,
            var name: String? = null,
            val parkingFee: String? = null,
            val parkingRate: String? = null,
            val pictures: String? = null,
            val propertyCost: String? = null,
            val propertyName: String? = null,
            val rangeId: String? = null,
            val rangeName: List<RouteInfo>? = null,
            val routeList: String? = null,
            val title: String? = null,
            val year: String? = null
    ) : Parcelable {

        /**
         * Returns 0 because nothing here holds file descriptors.
         */
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(address)
            dest.writeString(areaId)
            dest.writeString(areaName)
            dest.writeString(buildingCount)
            dest.writeString(buildingInfo)
            dest.writeString(buildingType)
            dest.writeString(buildingTypeName)
            dest.writeString(carNum)
            dest.writeString(centerAreaId)
            dest.writeString(centerAreaName)
            dest.writeString(cityId)
            dest.writeString(cityName)
            dest.writeString(code)
            dest.writeString(createDate)
            dest.writeString(developer)
            dest.writeString(houseCount)
            dest.writeString(id)
            // Nullable primitives write a presence int, then 1 and the value or just 0; for
            // example, a null lat writes only 0, while a lat of 22.5 writes 1 and then 22.5. The
            // reader turns a 0 back into null rather than the 0.0 default.
            lat?.let { dest.writeInt(1);dest.writeDouble(it) } ?: dest.writeInt(0)
            lng?.let { dest.writeInt(1);dest.writeDouble(it) } ?: dest.writeInt(0)
            favCount?.let { dest.writeInt(1);dest.writeInt(it) } ?: dest.writeInt(0)
            // The Boolean is stored as int 1 or 0 after its presence flag, so isFav true writes
            // 1,1 and false writes 1,0.
            isFav?.let { dest.writeInt(1);dest.writeInt(if (it) 1 else 0) } ?: dest.writeInt(0)
            dest.writeString(name)
            dest.writeString(parkingFee)
            dest.writeString(parkingRate)
            dest.writeString(pictures)
            dest.writeString(propertyCost)
            dest.writeString(propertyName)
            dest.writeString(rangeId)
            // Writes the presence flag, the list size, then each RouteInfo in turn with flags 0;
            // an empty list writes 1,0 and comes back as an empty list, not null.
            rangeName?.let { dest.writeInt(1);dest.writeInt(it.size);it.forEach { info -> info.writeToParcel(dest, 0) } }
                    ?: dest.writeInt(0)
            dest.writeString(routeList)
            dest.writeString(title)
            dest.writeString(year)
        }

        /**
         * Named CREATOR so Android's reflection finds the static field it needs to rebuild a
         * Building from a parcel.
         */
        companion object CREATOR : Parcelable.Creator<Building> {
            override fun createFromParcel(parcel: Parcel): Building {
                // Reads 17 strings, four flag-guarded values, seven strings, the route list and
                // three strings, mirroring writeToParcel exactly; any mismatch shifts every later
                // read.
                return Building(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readDouble() else null,
                        if (parcel.readInt() != 0) parcel.readDouble() else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                        parcel.readString(), parcel.readString(), parcel.readString(),
                        if (parcel.readInt() != 0) with(parcel) { readInt().let { size -> ArrayList<RouteInfo>(size).apply { repeat(size) { add(RouteInfo.CREATOR.createFromParcel(parcel)) } } } } else null,
                        parcel.readString(), parcel.readString(), parcel.readString())
            }

            /**
             * Supplies the typed array Android uses when unparceling arrays, filled with nulls.
             */
            override fun newArray(size: Int): Array<Building?> = arrayOfNulls(size)
        }
    }
}
