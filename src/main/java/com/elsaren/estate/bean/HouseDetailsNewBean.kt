/*
 * Holds the details of a new-build property as parsed from a response and builds the picture
 * banner for it. Most fields have private setters and are only read, while favCount and isFav can
 * also be changed by callers. tagList and getBanner turn comma-free raw strings into lists with
 * the library toList and keep the results in private fields, so each is worked out at most once
 * per instance. getBanner also keys each banner picture with a label that depends on whether vr
 * and video are present.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.toList

class HouseDetailsNewBean: BaseBean() {
    /**
     * data is a val set to null here, so every caller must null-check it before reading any
     * detail.
     */
    val data: NewHouseDetails? = null

    class NewHouseDetails {
        /**
         * These two picture addresses are fixed and the same for every instance, whatever the
         * parsed data holds.
         */
        val vrPictures = "http://p2.so.qhmsg.com/t0154bdb0349708af9c.jpg"
        val videoPictures = "http://p0.so.qhmsg.com/t0157c85260de11e6b3.jpg"

        var address: String? = null
            private set
        var arroundInfo: String? = null
            private set
        var baseDecorate: String? = null
            private set
        var buildingYear: String? = null
            private set
        var buildingType: String? = null
            private set
        var carNum: String? = null
            private set
        var code: String? = null
            private set
        var coveredArea: String? = null
            private set
        var developer: String? = null
            private set
        /**
         * favCount and isFav keep public setters, unlike the other fields, so favourite state can
         * be changed on the object in place.
         */
        var favCount: Int = 0
        var floorInfo: String? = null
            private set
        var floorSpace: String? = null
            private set
        var greenRate: String? = null
            private set
        var houseArea: String? = null
            private set
        var houseCount: String? = null
            private set
        var id: String? = null
            private set
        var investor: String? = null
            private set
        var isFav: Boolean = false
        var jobProgress: String? = null
            private set
        /**
         * lat and lng default to 0.0 rather than null, so a missing coordinate reads as zero.
         */
        var lat: Double = 0.toDouble()
            private set
        var lng: Double = 0.toDouble()
            private set
        var logo: String? = null
            private set
        var maxArea: String? = null
            private set
        var minArea: String? = null
            private set
        var name: String? = null
            private set
        var newOpenInfo: String? = null
            private set
        var parkingRate: String? = null
            private set
        var pictures: String? = null
            private set
        var pictureList: ArrayList<PictureGroup>? = null
            private set
        var propertyCost: String? = null
            private set
        var propertyName: String? = null
            private set
        var refUnitPrice: String? = null
            private set
        var returnHouseTime: String? = null
            private set
        var routeInfo: String? = null
            private set
        var saleAddress: String? = null
            private set
        var saleHouseDemo: String? = null
            private set
        var saleLicense: String? = null
            private set
        var saleStatusText: String? = null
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
        var tags: String? = null
            private set
        var totalPrice: String? = null
            private set
        var totalPriceRange: String? = null
            private set
        var unitPrice: String? = null
            private set
        var useTypeText: String? = null
            private set
        var video: String? = null
            private set
        var volumeRate: String? = null
            private set
        var vr: String? = null
            private set

        /**
         * Backing cache for tagList; null means it has not been built yet.
         */
        private var _tagList: MutableList<String>? = null
        val tagList:List<String>
            get() {
                if (_tagList == null) {
                    // Built on the first read only, so a later change to tags is not reflected;
                    // null tags give an empty list.
                    _tagList = tags?.toList() ?: mutableListOf()
                }
                return _tagList!!
            }

        /**
         * pictureBannerList caches the split pictures string, and pictureBannerKeyValueList caches
         * the last keyed banner built from it.
         */
        private var pictureBannerList: MutableList<String>? = null
        private var pictureBannerKeyValueList: MutableList<KeyValue>? = null
        // The first pictures are keyed "VR"/"VIDEO" when those media exist, the rest by their index
        fun getBanner(max: Int? = null): List<KeyValue> {
            // Only an unbounded call reuses the cache; a call with max always rebuilds the keyed
            // list before trimming it.
            if (pictureBannerKeyValueList != null && max == null) {
                return pictureBannerKeyValueList!!
            }
            if (pictureBannerList == null) {
                // The pictures string is split only once per instance, even when the keyed list is
                // rebuilt.
                pictureBannerList = pictures?.toList() ?: mutableListOf()
            }
            // A fresh list on every rebuild keeps repeated bounded calls from appending the same
            // pictures twice.
            pictureBannerKeyValueList = mutableListOf()
            pictureBannerList?.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        // For pictures [a, b, c]: with both vr and video set, the keys are VR,
                        // VIDEO, 2; with only video set, they are VIDEO, 1, 2; with only vr set,
                        // they are VR, 1, 2; with neither, they are 0, 1, 2.
                        pictureBannerKeyValueList?.add(KeyValue(when {
                            vr.isNullOrEmpty() && video.isNullOrEmpty() -> index.toString()
                            vr.isNullOrEmpty() -> "VIDEO"
                            else -> "VR"
                        }, s))
                    }
                    1 -> {
                        // Slot 1 gets VIDEO only when vr is also set, because VR has taken slot 0;
                        // otherwise video is either absent or already on slot 0.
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
                // The cached mutable list itself is returned, so a caller that casts and changes
                // it also changes later unbounded results.
                pictureBannerKeyValueList!!
            } else {
                // Takes min(size, max): with 5 entries and max 2, the first two are copied; a max
                // of 0 or less makes the range empty and returns an empty list.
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
