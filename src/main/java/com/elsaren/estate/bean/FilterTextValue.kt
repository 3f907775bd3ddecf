/*
 * Parcelable filter option pairing display text with a value; isSelect is not parcelled, so an
 * option read back from a Parcel starts unselected.
 */
package com.elsaren.estate.bean

import android.os.Parcel
import android.os.Parcelable

class FilterTextValue(
    val text: String? = null,
    val value: String? = null
) : Parcelable {

    var isSelect = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<FilterTextValue> {
        override fun createFromParcel(parcel: Parcel): FilterTextValue {
            // Reads the strings in the order writeToParcel writes them, text then value.
            return FilterTextValue(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FilterTextValue?> = arrayOfNulls(size)
    }
}
