/*
 * Holds the details of a rental listing as parsed from a response and builds the lists a detail
 * screen reads. Most fields have private setters, while favCount and isFav can be changed by
 * callers. tagList, equipmentList and getBanner each split a raw string with the library toList on
 * first use and keep the result in a private field. getBanner labels the first banner pictures by
 * whether vr and video are present and can cut the banner to a maximum length.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.toList

class HouseDetailsRentalBean: BaseBean() {
    /**
     * data is a val set to null here, so callers must check it before reading any detail.
     */
    val data: HouseRentalDetails? = null

    class HouseRentalDetails {

        var address: String? = null
            private set
        var areaName: String? = null
            private set
        var buildingId: String? = null
            private set
        var buildingName: String? = null
            private set
        var buildingTypeText: String? = null
            private set
        var centerAreaName: String? = null
            private set
        var cityName: String? = null
            private set
        var code: String? = null
            private set
        var decorateText: String? = null
            private set
        var depositPrice: String? = null
            private set
        var equipment: String? = null
            private set
        var faceToText: String? = null
            private set
        /**
         * favCount and isFav have public setters, so favourite state can be updated on the object
         * without re-parsing.
         */
        var favCount: Int = 0
        var floorNum: String? = null
            private set
        var hallCount: String? = null
            private set
        var houseArea: String? = null
            private set
        var houseYear: String? = null
            private set
        var id: String? = null
            private set
        var info: String? = null
            private set
        var infoLink: String? = null
            private set
        var isFav: Boolean = false
        /**
         * Coordinates default to 0.0, not null, when the response has none.
         */
        var lat: Double = 0.toDouble()
            private set
        var lng: Double = 0.toDouble()
            private set
        var loanInfo: String? = null
            private set
        var logo: String? = null
            private set
        var otherPicture: String? = null
            private set
        var pictureList: ArrayList<PictureGroup>? = null
            private set
        var pictures: String? = null
            private set
        var propertyCost: String? = null
            private set
        var propertyName: String? = null
            private set
        var pubTime: String? = null
            private set
        var rentNeedInfo: String? = null
            private set
        var rentPrice: String? = null
            private set
        var roomCount: String? = null
            private set
        var roomPicture: String? = null
            private set
        var routeInfo: String? = null
            private set
        var shareDesc: String? = null
            private set
        var shareIcon: String? = null
            private set
        var shareTitle: String? = null
            private set
        var shareUrl: String? = null
            private set
        var shareUrl2: String? = null
            private set
        var structPicture: String? = null
            private set
        var tags: String? = null
            private set
        var title: String? = null
            private set
        var toiletCount: String? = null
            private set
        var totalFloorCount: String? = null
            private set
        var video: String? = null
            private set
        var vr: String? = null
            private set

        private var _tagList: MutableList<String>? = null
        val tagList:List<String>
            get() {
                if (_tagList == null) {
                    // Built once; null tags give an empty list, and later changes to tags are not
                    // picked up.
                    _tagList = tags?.toList() ?: mutableListOf()
                }
                return _tagList!!
            }

        private var _equipmentList: MutableList<String>? = null
        val equipmentList:List<String>
            get() {
                if (_equipmentList == null) {
                    // Same caching as tagList: computed on the first read from equipment, or empty
                    // when equipment is null, and kept for later reads.
                    _equipmentList = equipment?.toList() ?: mutableListOf()
                }
                return _equipmentList!!
            }

        /**
         * Caches for getBanner: the split pictures string and the last keyed banner list.
         */
        private var pictureBannerList: MutableList<String>? = null
        private var pictureBannerKeyValueList: MutableList<KeyValue>? = null
        // The first pictures are keyed "VR"/"VIDEO" when those media exist, the rest by their index
        fun getBanner(max: Int? = null): List<KeyValue> {
            // The cache is used only when no max is given; any bounded call rebuilds the keyed
            // list first.
            if (pictureBannerKeyValueList != null && max == null) {
                return pictureBannerKeyValueList!!
            }
            if (pictureBannerList == null) {
                // Split only once, so later rebuilds reuse the same picture strings.
                pictureBannerList = pictures?.toList() ?: mutableListOf()
            }
            // Replaced on each rebuild so bounded calls never accumulate duplicate entries.
            pictureBannerKeyValueList = mutableListOf()
            pictureBannerList?.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        // With vr set, slot 0 is VR; with only video set, it is VIDEO; with
                        // neither, it keeps its index 0.
                        pictureBannerKeyValueList?.add(KeyValue(when {
                            vr.isNullOrEmpty() && video.isNullOrEmpty() -> index.toString()
                            vr.isNullOrEmpty() -> "VIDEO"
                            else -> "VR"
                        }, s))
                    }
                    1 -> {
                        // VIDEO lands on slot 1 only when both vr and video exist; e.g. [a, b, c]
                        // with both gives VR, VIDEO, 2, with only video VIDEO, 1, 2.
                        pictureBannerKeyValueList?.add(KeyValue(when {
                            vr.isNullOrEmpty() -> index.toString()
                            video.isNullOrEmpty() -> index.toString()
                            else -> "VIDEO"
                        }, s))
                    }
                    else -> pictureBannerKeyValueList?.add(KeyValue(index.toString(), s))
                }
            }
            return if (max == null) {
                pictureBannerKeyValueList!!
            } else {
                // The result length is min(size, max): 4 entries with max 6 returns all 4, and a
                // max of 0 or below returns an empty list.
                var size = pictureBannerKeyValueList!!.size
                if (size > max) {
                    size = max
                }
                val list = mutableListOf<KeyValue>()
                for (i in 0 until size) {
                    list.add(pictureBannerKeyValueList!![i])
                }
                list
            }
        }
    }
}
