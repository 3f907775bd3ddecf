/*
 * Parcels a result code plus an optional map of string keys to nullable FilterTextValue entries.
 * writeToParcel emits the code, a presence flag and the entry count, then for each entry the key,
 * a 1/0 value flag and the value. CREATOR reads that same sequence back in the same order.
 */
package com.elsaren.estate.event

import android.os.Parcel
import android.os.Parcelable
import com.elsaren.estate.bean.FilterTextValue
import java.util.LinkedHashMap

class RentalDescribeEvent(
    val code: Int,
    var map: MutableMap<String, FilterTextValue?>? = null,
) :
    Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        // Example: the map {"a"→v, "b"→null} writes 1, 2, "a", 1, v's fields, "b", 0.
        map?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for ((key, value) in it) {
                dest.writeString(key)
                value?.let { value ->
                    dest.writeInt(1)
                    value.writeToParcel(dest, 0)
                } ?: kotlin.run {
                    dest.writeInt(0)
                }
            }
        } ?: kotlin.run {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RentalDescribeEvent> {
            override fun createFromParcel(source: Parcel): RentalDescribeEvent {
                val code = source.readInt()
                var map: MutableMap<String, FilterTextValue?>? = null
                if (source.readInt() != 0) {
                    val size = source.readInt()
                    // LinkedHashMap keeps insertion order, so the rebuilt map iterates in the
                    // order the entries were written.
                    map = LinkedHashMap(size)
                    // The loop runs size times. A size of 0 gives an empty map rather than null.
                    for (count in size downTo 1) {
                        map[source.readString()] =
                            if (source.readInt() != 0) FilterTextValue.CREATOR.createFromParcel(
                                source
                            ) else null
                    }
                }
                return RentalDescribeEvent(
                    code,
                    map
                )
            }

            override fun newArray(size: Int): Array<RentalDescribeEvent?> {
                return arrayOfNulls(size)
            }

        }
    }
}
