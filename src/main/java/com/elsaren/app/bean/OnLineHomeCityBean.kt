/*
 * Holds the online expo home page content: banners, a light list of cities, and recommended city
 * groups that carry goods. Each list is nullable, and data itself may be null.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.elsaren.mall.bean.Commodity

/**
 * 类描述：线上展会 首页
 */
class OnLineHomeCityBean : BaseBean() {

    val data: OnLineRecommend? = null

    class OnLineRecommend {
        val banner: List<ExpoBanner>? = null
        val cityList: List<ExpoCityOutput>? = null
        val recommendCity: List<ExpoRecommendCityOutput>? = null
    }

    /**
     * Its fields match OnLineCityBean.ExpoCityGroupOutput, but it is a distinct type, so instances
     * cannot be passed where the other is expected.
     */
    class ExpoRecommendCityOutput {
        var name: String? = null
        var cateId: String? = null
        var picture: String? = null
        var picture2: String? = null
        var sortCode: String? = null
        var goodsList: List<Commodity>? = null
    }

    /**
     * This city entry has an icon instead of pictures and carries no goods.
     */
    class ExpoCityOutput {
        var name: String? = null
        var cateId: String? = null
        var icon: String? = null
        var sortCode: String? = null
    }

}
