/*
 * Pairs a group name with a value string and a list of picture strings built on demand, and
 * implements Parcelable. pictures returns pictureList when it is present; otherwise it converts
 * value with toList and caches the result. writeToParcel writes name, then value, then a 1 or 0
 * flag, and after a 1 also a count followed by each string. The Creator reads the data back in
 * exactly that order.
 */
package com.elsaren.estate.bean

import android.os.Parcel
import android.os.Parcelable

import com.base.library.toList

/***
 * 图片分组
 */
class PictureGroup(val name:String? = null,val value:String?=null,var pictureList:ArrayList<String>? = null):Parcelable {
    /**
     * A pictureList that was passed in or already built takes precedence, even if value differs.
     * Otherwise value is converted once, or an empty list is used, and the result is stored in
     * pictureList.
     */
    val pictures: ArrayList<String> get() {
        if(pictureList != null) {
            return pictureList!!
        }
        var pictureList:ArrayList<String>? = null
        value?.let {
            pictureList = toList(it)
        }
        if(pictureList == null) {
            pictureList = ArrayList()
        }
        this.pictureList = pictureList
        return this.pictureList!!
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
        // Writes flag 1, then the size, then the entries for a list, and flag 0 alone for null.
        // For example, ["a","b"] writes 1, 2, "a", "b", and an empty list (1, 0) stays distinct
        // from null after reading.
        pictureList?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach {picture ->
                dest.writeString(picture)
            }
        }?:dest.writeInt(0)
    }

    class Creator : Parcelable.Creator<PictureGroup> {
        override fun createFromParcel(parcel: Parcel): PictureGroup {
            return PictureGroup(
                    parcel.readString(),
                    parcel.readString(),
                    if(parcel.readInt()!= 0) {
                        var len = parcel.readInt()
                        // Capacity is set to len, and the loop counts len down to 0, so a count of
                        // 0 yields an empty list.
                        val pictures = ArrayList<String>(len)
                        while (len != 0) {
                            pictures.add(parcel.readString())
                            len--
                        }
                        pictures
                    }else
                        null)
        }

        override fun newArray(size: Int): Array<PictureGroup?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PictureGroup> = PictureGroup.Creator()
    }
}
