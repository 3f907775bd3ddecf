/*
 * Holds the details of an industrial property listing inside a BaseBean wrapper whose data object
 * may be null. getBanner and getTagList turn the pictures and tags strings into lists with the
 * library's toList on first use and cache them in private fields. getBanner can also return only
 * the first few pictures.
 */
package com.elsaren.estate.bean

import com.base.library.toList
import com.base.library.bean.BaseBean
import kotlin.math.min

class HouseDetailsIndustrialBean : BaseBean() {
    val data: IndustrialDetails? = null

    class IndustrialDetails {
        public val id: String? = null
        val logo: String? = null
        val title: String? = null
        val tags: String? = null
        val rentPrice: String? = null
        val totalPrice: String? = null
        val unitPrice: String? = null
        val centerAreaName: String? = null
        val infoLink: String? = null
        var createDate: String? = null
        val lng: Double = 0.0
        val lat: Double = 0.0

        val shareUrl: String? = null
        val shareTitle: String? = null
        val shareDesc: String? = null
        val shareIcon: String? = null
        val shareUrl2: String? = null

        val address: String? = null
        val info: String? = null

        val areaName: String? = null
        val cityName: String? = null
        val houseArea: String? = null
        val pictures: String? = null

        /**
         * favCount and isFav are var, so they can be changed after the bean is built.
         */
        var favCount: Int = 0
        var isFav: Boolean = false

        val pictureList: ArrayList<PictureGroup>? = null   //图片

        /**
         * Both caches stay null until their getter first runs; after that the stored list is
         * returned.
         */
        private var tagList: List<String>? = null
        private var pictureBannerList: List<String>? = null

        fun getBanner(max: Int? = null): List<String> {
            if (pictureBannerList == null) {
                // A null pictures string gives an empty banner.
                pictureBannerList = pictures?.toList() ?: arrayListOf()
            }
            // Without max the cached list itself is returned; with max a new list holds the first
            // min(size, max) pictures, so max 3 on five pictures gives three and a max of zero or
            // less gives none.
            return if (max == null) pictureBannerList!!
            else {
                val list = ArrayList<String>()
                for (i in 0 until min(pictureBannerList!!.size, max)) list.add(pictureBannerList!![i])
                list
            }
        }

        fun getTagList(): List<String> {
            if (tagList == null) {
                // A null tags string gives an empty list.
                tagList = tags?.toList() ?: arrayListOf()
            }
            return tagList!!
        }

    }
}
