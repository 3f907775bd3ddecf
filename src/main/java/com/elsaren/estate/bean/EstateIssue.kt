/*
 * Holds one question record as seven nullable strings and implements Parcelable. writeToParcel and
 * createFromParcel must list the fields in the same order, because the parcel stores bare strings
 * without names. tags_2 splits tags into a cached list.
 */
package com.elsaren.estate.bean

import android.os.Parcel
import android.os.Parcelable
import com.base.library.toList

class EstateIssue(val id: String? = null,
                  val title: String? = null,
                  val tags: String? = null,
                  val content: String? = null,
                  val createDate: String? = null,
                  val answerCount: String? = null,
                  val answerContent: String? = null) : Parcelable {
    /**
     * Reads fields by position, so adding or reordering a field without matching writeToParcel
     * shifts every later value.
     */
    companion object CREATOR : Parcelable.Creator<EstateIssue> {
        override fun createFromParcel(parcel: Parcel): EstateIssue {
            return EstateIssue(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<EstateIssue?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(tags)
        dest.writeString(content)
        dest.writeString(createDate)
        dest.writeString(answerCount)
        dest.writeString(answerContent)
    }

    /**
     * This cache is not written to the parcel, so a copy rebuilt from a parcel splits tags again
     * on its first read.
     */
    private var tagList: List<String>? = null
    /**
     * Never null after the first read, because the elvis fallback supplies an empty list when tags
     * is null.
     */
    val tags_2: List<String>? get() {
        if (tagList == null) {
            tagList = tags?.let {
                return@let it.toList()
            } ?: ArrayList<String>()
        }
        return tagList
    }
}
