package com.elsaren.car.bean

/**
 * Every value is a nullable string, including kilometers, carAge and the dates, so parse them
 * before arithmetic or comparison. Defaults on all parameters also give a no-argument constructor.
 */
class OldCarInfo (
        val id: String? = null,/*id*/
        val name: String? = null,/*车型***名称*/
        val indexPicture: String? = null,/*主图*/
        val salesPrice: String? = null,/*如果是新车，城市厂商价*/
        val originalPrice: String? = null,/*如果是二手车，上牌价*/
        val city: String? = null,/*上牌城市*/
        val kilometers: String? = null,/*行驶公里数*/
        val placeDate: String? = null,/*上牌月份*/
        val brandName: String? = null,/*品牌名称*/
        val groupName: String? = null,/*品牌车系名称*/
        val seriesName: String? = null,/*品牌车款名称*/
        val carName: String? = null,/*车型完整名称*/
        val vinCode: String? = null,/*车型识别码*/
        val renewalDate: String? = null,/*年检到期日期*/
        val emissionStandard: String? = null,/*排放标准*/
        val purpose: String? = null,/*车辆用途*/
        val transmissionCase: String? = null,/*变速箱情况*/
        val carAge: String? = null,/*车龄*/
        val pictures: String? = null,/*车辆图集*/
        val url: String? = null,/*链接地址*/
        val pv: String? = null,/*点击量*/
        val isCollections: String? = null    /*是否被收藏*/
)
