/*
 * Holds the response for one second-hand house detail, whose data object carries the listing's
 * fields as nullable strings plus coordinates and favourite state. Two derived views are built
 * lazily from the raw tags and pictures strings through the library toList extension and kept in
 * private fields. getTagList fills its list once, and getBanner turns the pictures into keyed
 * entries whose first keys mark VR and video covers. The split lists are never refreshed, so tags
 * and pictures should be set before either getter is first called.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.toList
import kotlin.math.min

class HouseDetailsSecondBean : BaseBean() {
    var data: HouseSecondDetails? = null


    class HouseSecondDetails {
        var id: String? = null
        var logo: String? = null
        var title: String? = null
        var totalPrice: String? = null
        var unitPrice: String? = null
        var roomCount: String? = null
        var hallCount: String? = null
        var houseArea: String? = null
        var toiletCount: String? = null
        var faceToText: String? = null
        var decorateText: String? = null
        var buildingTypeText: String? = null
        var buildingType: String? = null
        var floorNum: String? = null
        var totalFloorCount: String? = null
        var houseYear: String? = null
        var propertyCost: String? = null
        var buildingName: String? = null
        var cityName: String? = null
        var areaName: String? = null
        var centerAreaName: String? = null
        var info: String? = null
        var infoLink: String? = null
        var loanInfo: String? = null
        var tags: String? = null
        /**
         * Cache behind getTagList; null means it has not been derived yet.
         */
        private var tagList: List<String>? = null
        var pictures: String? = null
        var otherPicture: String? = null
        var roomPicture: String? = null
        var structPicture: String? = null
        var vr: String? = null
        var video: String? = null
        var propertyName: String? = null
        var routeInfo: String? = null
        var lat: Double = 0.0
        var lng: Double = 0.0
        var code: String? = null
        var depositPrice: String? = null
        var isFav: Boolean = false
        var favCount: Int = 0
        var pictureList: ArrayList<PictureGroup>? = null
        var address: String? = null
        var buildingId: String? = null
        var pubTime: String? = null
        var shareTitle: String? = null
        var shareDesc: String? = null
        var shareUrl: String? = null
        var shareUrl2: String? = null
        var shareIcon: String? = null
        var rentPrice: String? = null
        var rentNeedInfo: String? = null
        /**
         * Derives the list on the first call and returns the same list after that, so later
         * changes to tags are not seen; a null tags string gives an empty list.
         */
        fun getTagList(): List<String> {
            if (tagList == null)
                tagList = tags?.toList() ?: arrayListOf()
            return tagList!!
        }

        /**
         * Split form of pictures, filled once by getBanner and reused by every later call,
         * including calls with a max.
         */
        private var pictureBannerList: List<String>? = null
        /**
         * Last keyed list built by getBanner; it is returned as is only when no max is asked for.
         */
        private var pictureBannerKeyValueList: MutableList<KeyValue>? = null

        /**
         * With max null, a list already built is returned unchanged; otherwise the keyed list is
         * rebuilt from pictureBannerList and its first max entries are copied, e.g. five pictures
         * with max 3 give three entries and with max 10 give five.
         */
        fun getBanner(max: Int? = null): List<KeyValue> {
            if (pictureBannerKeyValueList != null && max == null)
                return pictureBannerKeyValueList!!
            if (pictureBannerList == null)
                pictureBannerList = pictures?.toList() ?: arrayListOf()
            pictureBannerKeyValueList = arrayListOf()

            // the first pictures are keyed as the VR / VIDEO covers when those are present
            pictureBannerList?.forEachIndexed { index, item ->
                val value = when (index) {
                    // Index 0 is keyed VR when vr is set, else VIDEO when video is set, else "0".
                    0 -> {
                        when {
                            !vr.isNullOrEmpty() -> "VR"
                            !video.isNullOrEmpty() -> "VIDEO"
                            else -> index.toString()
                        }

                    }
                    // Index 1 is keyed VIDEO only when both vr and video are set, since index 0
                    // already took the VR key; with only one of them set it falls back to "1".
                    1 -> {
                        if (vr.isNullOrEmpty() || video.isNullOrEmpty())
                            index.toString()
                        else "VIDEO"
                    }
                    else -> index.toString()
                }
                // Each picture keeps its computed key, in the same order as pictureBannerList.
                pictureBannerKeyValueList!!.add(KeyValue(value, item))
            }
            // A call without max also leaves this list cached for the next call without max.
            if (max == null)
                return pictureBannerKeyValueList!!
            val list = arrayListOf<KeyValue>()
            for (i in 0 until min(pictureBannerKeyValueList!!.size, max))
                list.add(pictureBannerKeyValueList!![i])
            return list
        }

        val vrPictures = "http://p2.so.qhmsg.com/t0154bdb0349708af9c.jpg"
        val videoPictures = "http://p0.so.qhmsg.com/t0157c85260de11e6b3.jpg"
    }
}
