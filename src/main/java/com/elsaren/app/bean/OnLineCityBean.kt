/*
 * Holds the content of one online expo city: background picture, video and its cover, a banner
 * list, recommended goods, and specialty groups. Each of these parts is nullable and can be absent
 * on its own.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.fensator.app.bean.AppBanner
import com.elsaren.mall.bean.Commodity

/**
 * 类描述：线上展会 城市分类点击列表
 */
class OnLineCityBean : BaseBean() {

    val data: OnLineCity? = null

    class OnLineCity {
        var backPicture: String? = null
        var video: String? = null
        var videoPicture: String? = null

        val banner: List<AppBanner>? = null
        val recommendGoodsList: List<Commodity>? = null
        /**
         * Each specialty group carries its own goodsList, which is separate from
         * recommendGoodsList above.
         */
        val specialtyList: List<ExpoCityGroupOutput>? = null
    }

    class ExpoCityGroupOutput {
        var name: String? = null
        var cateId: String? = null
        var picture: String? = null
        var picture2: String? = null
        var sortCode: String? = null
        var goodsList: List<Commodity>? = null
    }

}
