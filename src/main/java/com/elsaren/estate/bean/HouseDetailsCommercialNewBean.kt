/*
 * Holds the details of a new commercial property listing, wrapped in a BaseBean subclass whose
 * data object may be null. Most fields are nullable strings grouped by page section. The pictures
 * and tags strings are turned into lists on first use by the library's toList extension and cached
 * in private fields. getBanner pairs each picture with a label key and can cut the result to a
 * given count.
 */
package com.elsaren.estate.bean

import com.base.library.toList
import com.base.library.bean.BaseBean
import com.base.library.bean.KeyValue
import kotlin.math.min

/**
 * data stays null unless it is filled in, so callers must check it before reading any detail.
 */
class HouseDetailsCommercialNewBean : BaseBean() {
    val data: CommercialNewDetails? = null

    class CommercialNewDetails {
        val id: String? = null
        val name: String? = null
        val minArea: String? = null
        val address: String? = null
        val maxArea: String? = null
        /**
         * lng and lat default to 0.0 rather than null, so an unset coordinate reads as zero.
         */
        val lng: Double = 0.0
        val lat: Double = 0.0
        val areaName: String? = null
        val cityName: String? = null
        val pictures: String? = null
        val tags: String? = null

        /**
         * isFav and favCount are var, unlike most fields, so they can be changed after the bean is
         * built.
         */
        var isFav: Boolean = false
        val deFangRate: String? = null      //去化率
        val saleHouseDemo: String? = null      //上市楼盘概况
        val pictureList: ArrayList<PictureGroup>? = null   //图片

        val shopArea: String? = null    //商铺面积
        val waitRentArea: String? = null     //待租面积
        val saleStatusText: String? = null
        val watiRentCount: String? = null
        /**
         * tagList and pictureBannerList are built once and then reused; pictureBannerKeyValueList
         * is rebuilt on every call that passes max.
         */
        private var tagList: List<String>? = null
        private var pictureBannerKeyValueList: List<KeyValue>? = null
        private var pictureBannerList: List<String>? = null

        val vr: String? = null  //vr
        val video: String? = null  //video
        val routeInfo: String? = null  //交通信息

        //第一张图有VR时标为VR，否则有视频时标为VIDEO；第二张图在VR和视频都有时标为VIDEO；其余用序号
        fun getBanner(max: Int? = null): List<KeyValue> {
            // Only a call without max can reuse the labelled list; any call with max falls through
            // and labels the pictures again.
            if (pictureBannerKeyValueList != null && max == null) return pictureBannerKeyValueList!!
            if (pictureBannerList == null) {
                // A null pictures string gives an empty list, so the loop adds nothing and the
                // banner is empty.
                pictureBannerList = pictures?.toList() ?: arrayListOf()
            }
            // Starting from a fresh list on each pass keeps repeated calls from adding duplicate
            // entries.
            pictureBannerKeyValueList = arrayListOf()
            pictureBannerList?.forEachIndexed { index, data ->
                val key = when (index) {
                    // With three pictures and both vr and video set, the keys are VR, VIDEO, 2;
                    // with only video set they are VIDEO, 1, 2; with only vr set they are VR, 1,
                    // 2; with neither they are 0, 1, 2.
                    0 -> if (vr.isNullOrEmpty()) if (video.isNullOrEmpty()) "0" else "VIDEO" else "VR"
                    1-> if (vr.isNullOrEmpty() || video.isNullOrEmpty()) "1" else "VIDEO"
                    else -> index.toString()
                }
                (pictureBannerKeyValueList as MutableList<KeyValue>).add(KeyValue(key, data))
            }
            // Without max the cached list itself is returned, so every such caller shares one
            // instance.
            return if (max == null) pictureBannerKeyValueList!!
            else {
                val list = ArrayList<KeyValue>()
                // This copies the first min(size, max) entries: max 5 on three pictures gives all
                // three, max 2 gives two, and a max of zero or less gives an empty list.
                for (i in 0 until min(pictureBannerKeyValueList!!.size, max)) list.add(pictureBannerKeyValueList!![i])
                list
            }
        }

        /**
         * A null tags string gives an empty list, and later calls return the same cached list.
         */
        fun getTagList(): List<String> {
            if (tagList == null) {
                tagList = tags?.toList() ?: arrayListOf()
            }
            return tagList!!
        }


        //价格区间  低价~高价
        val totalPriceRange: String? = null
        // 总价
        val totalPrice: String? = null
        // 单价
        val unitPrice:String? = null

        //楼栋概况
        //楼盘地址
        //楼栋类型
        //建筑年代
        //楼层及户数
        val buildingType: String? = null
        val buildingYear:String? = null
        val floorInfo:String? = null
        val houseCount:String? = null
        val houseArea:String? = null

        //项目进度及开发商
        //竣工时间
        //开盘时间
        //预计交房时间
        //开发商
        //上市使用证
        val jobProgress: String? = null  //竣工时间
        val newOpenInfo: String? = null  //开盘时间
        val returnHouseTime: String? = null  //预计交房时间
        val developer: String? = null  //开发商
        val saleLicense: String? = null  //上市使用证


        //主力租户信息
        //招商品牌
        //代理租户
        //品牌费用
        val signShopName: String? = null
        val signRentName: String? = null
        val sanRent: String? = null
        val rentPrice: String? = null  //品牌费用

        //周边概况
        //出入口信息
        //周边业态
        //周边人群
        val nearByShop: String? = null
        val arroundInfo: String? = null
        val arroundPeople: String? = null
        val shopWorkInfo: String? = null


        //其他信息
        //物业公司
        //物业费
        //投资商
        //总建筑面积
        //商业面积
        //写字楼面积
        val propertyName: String? = null
        val propertyCost: String? = null
        val investor: String? = null
        val totalSute: String? = null
        val officeArea: String? = null

        //装修情况
        //绿地率
        //容积率
        val baseDecorate: String? = null
        val greenRate: String? = null
        val volumeRate: String? = null

        //开间信息
        //开间面积
        val centerAreaName: String? = null
        val kaijianArea: String? = null  //开间面积
        val coveredArea: String? = null
        val houseAffect: String? = null

        //租购规则
        //是否计物管费
        val code: String? = null
        val rentType: String? = null
        val isContainPropertyCost: String? = null  //是否计物管费

        //停车位配比
        //地上停车位
        //地下停车位
        val parkingRate:String? = null
        val upGroundCarNum:String? = null
        val downGroundCarNum:String? = null

        val logo: String? = null
        val shareTitle: String? = null
        val shareDesc: String? = null
        val shareIcon: String? = null
        val shareUrl: String? = null
        var favCount: Int = 0
        val downPay: String? = null
        val discount: String? = null
        val useTypeText: String? = null
        val carNum: String? = null

    }
}
