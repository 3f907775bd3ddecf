/*
 * Holds one delivery address as nullable strings plus a default flag, and implements Parcelable so
 * it can be written to and rebuilt from a Parcel. writeToParcel writes the twelve strings in
 * constructor order and then the flag. CREATOR reads them back by position into the constructor,
 * so the write order and the read order must stay identical. Adding, removing or reordering a
 * field means changing both places together.
 */
package com.fensator.app.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * 收货地址
 */
class Address(
        val id: String? = null,
        val provinceId: String? = null,
        val cityId: String? = null,
        val districtId: String? = null,
        val province: String? = null,
        val city: String? = null,
        val district: String? = null,
        val address: String? = null,
        val zipCode: String? = null,
        val consignee: String? = null,
        val mobile: String? = null,
        val telephone: String? = null,
        var defaults: Boolean = false
) : Parcelable {
    /**
     * An address counts as empty only when both consignee and mobile are null or empty; other
     * fields are ignored, so one with only a street still counts as empty.
     */
    fun isEmpty(): Boolean {
        return TextUtils.isEmpty(consignee) && TextUtils.isEmpty(mobile)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.provinceId)
        parcel.writeString(this.cityId)
        parcel.writeString(this.districtId)
        parcel.writeString(this.province)
        parcel.writeString(this.city)
        parcel.writeString(this.district)
        parcel.writeString(this.address)
        parcel.writeString(this.zipCode)
        parcel.writeString(this.consignee)
        parcel.writeString(this.mobile)
        parcel.writeString(this.telephone)
        // The flag is stored as 1 or 0 and decoded with readInt() != 0, so any non-zero value
        // reads back as true.
        parcel.writeInt(if (this.defaults) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = object : Parcelable.Creator<Address> {
            override fun createFromParcel(source: Parcel): Address {
                return Address(source.readString(), source.readString(), source.readString(), source.readString(),
                        source.readString(), source.readString(), source.readString(), source.readString(),
                        source.readString(), source.readString(), source.readString(), source.readString(),
                        source.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Address?> {
                return arrayOfNulls(size)
            }
        }
    }
}
