/*
 * Carries a result code and an optional building across a Parcel. writeToParcel and CREATOR must
 * keep the same field order.
 */
package com.elsaren.estate.event

import android.os.Parcel
import android.os.Parcelable
import com.elsaren.estate.bean.BuildingBean

class CommunityEvent(
    val code: Int,
    var building: BuildingBean.Building? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        // A 1/0 flag goes ahead of the building so the reader knows whether a Building body
        // follows. A null building writes only the 0.
        building?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: kotlin.run {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommunityEvent> {
            // Reads the code, then the flag, matching the writer. A nonzero flag hands the rest to
            // Building.CREATOR.
            override fun createFromParcel(source: Parcel) =
                CommunityEvent(
                    source.readInt(),
                    if (source.readInt() != 0) BuildingBean.Building.CREATOR.createFromParcel(source) else null
                )

            override fun newArray(size: Int): Array<CommunityEvent?> {
                return arrayOfNulls(size)
            }

        }
    }
}
