/*
 * Wraps the detail payload of a commercial listing, holding share info, prices, media links,
 * location and descriptive fields, most of them nullable strings. Derived views are computed
 * lazily: getTagList parses the tag string once and caches it, getUnitPrice picks the rental or
 * sale unit price by HouseType, and getBanner turns the picture string into keyed banner entries
 * that are cached after the first build. The banner keys let the first one or two pictures stand
 * for VR or video when those links exist, while other pictures are keyed by their index.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import com.base.library.toList
import com.elsaren.estate.enum_.HouseType
import kotlin.math.min

class HouseDetailsCommercialBean : BaseBean() {

    val data: CommercialDetails? = null

    class CommercialDetails {
        val shareTitle: String? = null
        val shareIcon: String? = null
        val shareDesc: String? = null
        val shareUrl: String? = null
        val video: String? = null// 视频
        val vr: String? = null// VR链接
        val id: String? = null   //房源ID
        val buildingId: String? = null  //楼栋ID
        val logo: String? = null
        val title: String? = null //标题
        val totalPrice: String? = null //总价
        val unitPrice: String? = null //单价
        val houseArea: String? = null //房源面积
        val roomCount: String? = null
        val totalFloorCount: String? = null //总楼层数
        val houseYear: String? = null //房屋年代
        val depositPrice: String? = null // 押金
        val rentPrice: String? = null //租金
        val buildingTypeText: String? = null //物业类型
        val decorateText: String? = null //装修类型
        val loanInfo: String? = null
        val buildingName: String? = null//楼盘名称
        val pictures: String? = null
        val otherPicture: String? = null
        val info: String? = null//基本信息
        val infoLink: String? = null//更多信息
        val routeInfo: String? = null//周围路线
        val rentNeedInfo: String? = null//留租需求
        val propertyName: String? = null
        val propertyCost: String? = null //物业费
        val floorNum: String? = null
        val hallCount: String? = null
        val toiletCount: String? = null
        val equipmemt: String? = null
        val lng: Double = 0.0
        val lat: Double = 0.0
        val pubTime: String? = null
        val roomPicture: String? = null//房型介绍
        val structPicture: String? = null//建筑结构
        private var pictureBannerList: List<String>? = null
        val pictureList: ArrayList<PictureGroup>? = null
        private var pictureBannerKeyValueList: MutableList<KeyValue>? = null
        val rentUnitPrice: String? = null
        val cityName: String? = null //城市全称
        val areaName: String? = null //区域全称
        val centerAreaName: String? = null //园区
        val address: String? = null //详细地址
        val code: String? = null //房源编号
        val openStatus: String? = null //预计开盘
        var favCount: Int = 0 //收藏数量
        var isFav: Boolean = false //当前用户是否收藏
        val tags: String? = null
        val faceToText: String? = null//朝向
        private var tagList: List<String>? = null//tags List 格式

        fun getTagList(): List<String> {
            // Returns the cached list when present; an empty list is cached too when tags is null,
            // so parsing happens at most once.
            tagList?.let { return@getTagList it }//有缓存
            //获取到 标签字符串
            var list: ArrayList<String>? = tags?.let { it.toList() }
            if (null == list) list = ArrayList()//没有就默认集合
            tagList = list

            return tagList!!

        }

        //按照房源类型 和交易类型 返回对应单价字段
        fun getUnitPrice(type: HouseType): String? {
            // Office and shop rentals read rentUnitPrice; both sale types and every other
            // HouseType fall back to unitPrice.
            return when (type) {
                HouseType.OfficeRental, HouseType.ShopRental -> rentUnitPrice
                HouseType.OfficeSell, HouseType.ShopSell -> unitPrice
                else -> unitPrice
            }
        }

        /**
         * Banner entries are built on the first call and cached in pictureBannerKeyValueList;
         * later calls reuse that cached list and apply max to it.
         */
        fun getBanner(max: Int? = null): List<KeyValue> {
            if (null != pictureBannerKeyValueList) {
                // A negative max is clamped to 0 and yields an empty result; without max the
                // cached list itself is returned.
                return if (null != max) pictureBannerKeyValueList!!.take(max.coerceAtLeast(0)) else pictureBannerKeyValueList!!
            }
            //以下是banner处理 只需处理一次
            if (pictureBannerList == null) {
                // A pictureBannerList already set is reused; a null pictures string gives an empty
                // list and so no banner entries.
                pictureBannerList = (pictures?.toList()) ?: ArrayList()//图片集合
            }

            pictureBannerKeyValueList = ArrayList()

            pictureBannerList?.forEachIndexed { index, s ->
                when (index) {
                    // The cover's key says which media it fronts: VR wins when vr is non-empty,
                    // VIDEO when only video is, otherwise its index; for example with both links
                    // and three pictures the keys are VR, VIDEO, 2.
                    0 -> {//封面
                        pictureBannerKeyValueList!!.add(//【视频|VR】
                            KeyValue(
                                when {
                                    vr.isNullOrEmpty() && video.isNullOrEmpty() -> index.toString()
                                    vr.isNullOrEmpty() -> "VIDEO"
                                    else -> "VR"
                                }, s
                            )
                        )
                    }
                    // The second picture becomes VIDEO only when both links exist, since the cover
                    // already took VR; with just one link it keeps its index, for example vr empty
                    // and video set gives VIDEO, 1, 2.
                    1 -> {//【视频|VR】
                        pictureBannerKeyValueList!!.add(
                            KeyValue(
                                if (vr.isNullOrEmpty() || video.isNullOrEmpty()) index.toString() else "VIDEO",
                                s
                            )
                        )
                    }
                    else -> {//其他图
                        pictureBannerKeyValueList!!.add(KeyValue(index.toString(), s))
                    }
                }
            }

            return if (null != max) {
                val newPictureBannerKeyValueList = ArrayList<KeyValue>()
                // Copies at most max entries; max 5 over a list of 3 copies all 3, and a negative
                // max gives an empty range, matching the clamped cached path.
                val forNum = min(pictureBannerKeyValueList!!.size, max)
                for (x in 0 until forNum) {
                    newPictureBannerKeyValueList.add(pictureBannerKeyValueList!![x])
                }
                newPictureBannerKeyValueList
            } else {
                pictureBannerKeyValueList!!
            }
        }

    }
}
