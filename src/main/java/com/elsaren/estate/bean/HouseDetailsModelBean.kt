/*
 * Holds the details of one house model listing, such as room counts, loan figures and a share
 * link, inside a BaseBean wrapper whose data object may be null. getBanner builds its picture list
 * from the logo string with the library's toList, caches it, and can cut it to a given count.
 */
package com.elsaren.estate.bean

import com.base.library.toList
import com.base.library.bean.BaseBean
import kotlin.math.min

class HouseDetailsModelBean : BaseBean() {
    val data: HouseModelDetails? = null

    class HouseModelDetails {
        val id: String? = null
        val title: String? = null
        val houseArea: String? = null
        val saleStatusText: String? = null
        val roomCount: String? = null
        val hallCount: String? = null
        val toiletCount: String? = null
        val faceToText: String? = null
        val decorateText: String? = null
        val newBuildingName: String? = null
        val newBuildingId: String? = null
        val logo: String? = null
        val loanYear: String? = null
        val loanYearRate: String? = null
        val downPayRate: String? = null
        val loadAmount: String? = null
        val minTotalPrice: String? = null
        val downPay: String? = null
        val tel: String? = null
        val monthNeedAmount: String? = null
        val shareUrl: String? = null

        /**
         * favCount and isFav are var, so they can be changed after the bean is built.
         */
        var favCount: Int = 0
        var isFav: Boolean = false
        private var pictureBannerList: List<String>? = null

        fun getBanner(max: Int? = null): List<String> {
            if (pictureBannerList == null) {
                // The banner is built from logo rather than a pictures field; a null logo gives an
                // empty banner.
                pictureBannerList = logo?.toList() ?: arrayListOf()
            }
            // Without max the cached list is returned; with max 2 on three entries a new list of
            // the first two is returned, and a max of zero or less gives an empty list.
            return if (max == null) pictureBannerList!!
            else {
                val list = ArrayList<String>()
                for (i in 0 until min(pictureBannerList!!.size, max)) list.add(pictureBannerList!![i])
                list
            }
        }

    }
}
