/*
 * Response for online recommended cities: data bundles a city list, recommended cities with their
 * goods, and banners of type MallExpoBanner.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 线上推荐的城市
 */
class MallLineHomeCityBean : BaseBean() {
    val data: OnLineRecommend? = null

    /**
     * All three lists stay null unless supplied.
     */
    class OnLineRecommend {
        val cityList: List<ExpoCityOutput>? = null//城市列表
        val recommendCity: List<ExpoRecommendCityOutput>? = null//推荐的城市
        val banner: List<MallExpoBanner>? = null //轮播广告列表
    }

    class ExpoRecommendCityOutput {//推荐的城市列表
        var cateId: String? = null //分类ID
        var picture: String? = null //图片
        var picture2: String? = null //第二张图片
        var name: String? = null //城市名称
        var sortCode: String? = null //排序编码
        var goodsList: List<Commodity>? = null //商品列表
    }

    /**
     * 城市
     */
    class ExpoCityOutput {
        /**
         * Same fields as MallOnLineRecommendBean.ExpoCityOutput but a distinct type, so values do
         * not convert between them.
         */
        var cateId: String? = null //区域ID

        var name: String? = null  //城市名称
        var icon: String? = null  //城市icon图片
        var sortCode: String? = null //排序
    }
}
