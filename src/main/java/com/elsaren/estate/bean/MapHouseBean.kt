/*
 * Models map data as three lists: MapHouse items and two MarkerData lists, one for areas and one
 * for centre areas. MarkerData and MapHouse implement Parcelable. Each writes every constructor
 * field as a string and reads the fields back in the same order through a nested Creator,
 * published as the static CREATOR field. MapHouse also turns its tags string into a list on first
 * access and caches that list.
 */
package com.elsaren.estate.bean

import android.os.Parcel
import android.os.Parcelable

import com.base.library.toList
import com.base.library.bean.BaseBean

class MapHouseBean:BaseBean() {
    var data:MapHouseData? = null
        private set
    class MapHouseData {
        var items:List<MapHouse>? = null
            private set
        var areaList:List<MarkerData>? = null
            private set
        var centerAreaList:List<MarkerData>? = null
            private set
    }
    class MarkerData(val name:String? = null,
                     val count:String? = null,
                     val lng:String? = null,
                     val lat:String? = null) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order must match the readString order in createFromParcel, because Parcel
         * values are positional. A mismatch would, for example, swap lng and lat after
         * unparcelling.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeString(count)
            dest.writeString(lng)
            dest.writeString(lat)
        }

        /**
         * Rebuilds a MarkerData by reading four strings in the order writeToParcel wrote them:
         * name, count, lng, lat.
         */
        class Creator : Parcelable.Creator<MarkerData> {
            override fun createFromParcel(source: Parcel): MarkerData {
                return MarkerData(source.readString(), source.readString(), source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<MarkerData?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MarkerData> = MarkerData.Creator()
        }
    }
    class MapHouse(val id:String? = null,
                   val name:String? = null,
                   val lng:String? = null,
                   val lat:String? = null,
                   val logo:String? = null,
                   val priceInfo:String? = null,
                   val houseAreaInfo:String? = null,
                   val tags:String? = null,
                   val areaName:String? = null,
                   val centerAreaName:String? = null,
                   val count:String? = null) : Parcelable {
        /**
         * Cache for tags_2. It is not written to the Parcel, so a copy rebuilt from a Parcel
         * recomputes it from tags on first access.
         */
        private var tagList:List<String>? = null

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes all eleven fields as strings. createFromParcel reads them back by position in
         * this same order, so adding a field means changing both methods.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeString(name)
            dest.writeString(lng)
            dest.writeString(lat)
            dest.writeString(logo)
            dest.writeString(priceInfo)
            dest.writeString(houseAreaInfo)
            dest.writeString(tags)
            dest.writeString(areaName)
            dest.writeString(centerAreaName)
            dest.writeString(count)
        }

        class Creator : Parcelable.Creator<MapHouse> {
            override fun createFromParcel(source: Parcel): MapHouse {
                return MapHouse(source.readString(), source.readString(), source.readString(), source.readString(),
                        source.readString(), source.readString(), source.readString(), source.readString(),
                        source.readString(), source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<MapHouse?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MapHouse> = MapHouse.Creator()
        }

        /**
         * Returns the cached list if one exists. Otherwise it converts tags with toList, falls
         * back to an empty ArrayList when no list was produced (for example when tags is null),
         * and stores the result so later calls skip the conversion.
         */
        val tags_2: List<String> get() {
            if(tagList != null) {
                return tagList!!
            }
            var list:MutableList<String>? = null
            tags?.let {
                list = toList(it)
            }
            if(list == null) {
                list = ArrayList()
            }
            tagList = list
            return list!!
        }
    }
}
