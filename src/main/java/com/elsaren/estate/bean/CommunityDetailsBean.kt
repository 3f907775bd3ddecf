/*
 * Models a community detail response as a BaseBean whose data holds one CommunityDetails record.
 * Callers can read every field, but only favCount and isFav can be set from outside the class.
 * getBanner turns the raw pictures string into a list on its first call and caches it. route
 * rebuilds a text summary from routeList each time it is read.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean
import com.base.library.toList

class CommunityDetailsBean : BaseBean() {
    var data: CommunityDetails? = null
        private set

    class CommunityDetails {

        var id: String? = null
            private set
        var code: String? = null
            private set
        var title: String? = null
            private set
        var name: String? = null
            private set
        var buildingType: String? = null
            private set
        var buildingTypeName: String? = null
            private set
        var address: String? = null
            private set
        var developer: String? = null
            private set
        var buildingInfo: String? = null
            private set
        var buildingCount: String? = null
            private set
        var houseCount: String? = null
            private set
        var carNum: String? = null
            private set
        var propertyName: String? = null
            private set
        var propertyCost: String? = null
            private set
        var year: String? = null
            private set
        var parkingFee: String? = null
            private set
        var parkingRate: String? = null
            private set
        var areaId: String? = null
            private set
        var areaName: String? = null
            private set
        var centerAreaId: String? = null
            private set
        var centerAreaName: String? = null
            private set
        var rangeId: String? = null
            private set
        var rangeName: String? = null
            private set
        var cityId: String? = null
            private set
        var cityName: String? = null
            private set
        var createDate: String? = null
            private set
        var lat: Double = 0.0
            private set
        var lng: Double = 0.0
            private set
        var pictures: String? = null
            private set
        /**
         * Cache for getBanner. Once filled it is never rebuilt, so it reflects pictures as they
         * were at the first call.
         */
        private var pictureBannerList: MutableList<String>? = null
        var tel: String? = null
            private set
        var routeList: List<RouteInfo>? = null
            private set
        var favCount = 0
        var isFav = false

        /**
         * With a null maxSize this returns the cached list itself. Otherwise it returns a new list
         * of the first min(maxSize, count) entries: 5 pictures with maxSize 3 give 3, 2 pictures
         * with maxSize 3 give 2, and a maxSize of 0 or less gives an empty list.
         */
        fun getBanner(maxSize: Int? = null): List<String> {
            return run {
                if (pictureBannerList == null) {
                    // A null pictures string leaves an empty list, so the !! reads below cannot
                    // fail.
                    pictureBannerList = pictures?.toList() ?: ArrayList()
                }
                maxSize?.run {
                    var size = maxSize
                    val pictureSize: Int = pictureBannerList!!.size
                    if (pictureSize < size) {
                        size = pictureSize
                    }
                    ArrayList<String>().apply {
                        for (i in 0 until size) {
                            add(pictureBannerList!![i])
                        }
                    }
                } ?: pictureBannerList!!
            }
        }

        /**
         * Each entry adds routeName, siteName and stepCount run together with no separator.
         * Entries are joined by a comma and a line break. A null or empty routeList yields an
         * empty string.
         */
        val route: String
            get() {
                var route: String? = ""
                routeList?.run {
                    forEach { routeInfo ->
                        route += "${if (route!!.isNotEmpty()) ",\n" else ""}${routeInfo.routeName}${routeInfo.siteName}${routeInfo.stepCount}"
                    }
                }
                return route!!
            }
    }
}
