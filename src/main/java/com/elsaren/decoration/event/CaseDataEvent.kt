/*
 * Holds seven nullable text fields for one case record and lets them travel inside an Android
 * Parcel. writeToParcel and Creator.createFromParcel must handle the fields in the same sequence,
 * because a Parcel stores values by position, not by name.
 */
package com.elsaren.decoration.event

import android.os.Parcel
import android.os.Parcelable

/**
 * @description：案例数据
 */
class CaseDataEvent() : Parcelable {

    var houseArea: String? = null // 房屋面积
    var address: String? = null
    var priceInfo: String? = null // 报价
    var roomType: String? = null // 房型
    var styleName: String? = null // 风格
    var buildingType: String? = null
    var caseType: String? = null

    /**
     * Calls the empty primary constructor first so every field starts null, then copies each
     * argument; any omitted argument stays null.
     */
    constructor(
        houseArea: String? = null,
        priceInfo: String? = null,
        roomType: String? = null,
        styleName: String? = null,
        buildingType: String? = null,
        caseType: String? = null,
        address: String? = null,
    ) : this() {
        this.houseArea = houseArea
        this.address = address
        this.priceInfo = priceInfo
        this.roomType = roomType
        this.styleName = styleName
        this.buildingType = buildingType
        this.caseType = caseType
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes address last, not in declaration order. createFromParcel reads it last too, so
     * changing either order alone would shift every later value into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(houseArea)
        parcel.writeString(priceInfo)
        parcel.writeString(roomType)
        parcel.writeString(styleName)
        parcel.writeString(buildingType)
        parcel.writeString(caseType)
        parcel.writeString(address)
    }

    class Creator : android.os.Parcelable.Creator<CaseDataEvent> {

        /**
         * Kotlin evaluates named arguments in the order written here, so the reads run from
         * houseArea to address, matching writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): CaseDataEvent {
            return CaseDataEvent(
                houseArea = parcel.readString(),
                priceInfo = parcel.readString(),
                roomType = parcel.readString(),
                styleName = parcel.readString(),
                buildingType = parcel.readString(),
                caseType = parcel.readString(),
                address = parcel.readString())
        }

        override fun newArray(size: Int): Array<CaseDataEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object{
        /**
         * JvmField exposes CREATOR as a plain static field, which is where the Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR = Creator()
    }
}
