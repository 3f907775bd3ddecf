/*
 * Response for the online recommend page: chosen goods, city groups that each hold cities, and
 * three MallExpoBanner lists for ads, banners and buttons.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class MallOnLineRecommendBean : BaseBean() {
    val data: OnLineRecommend? = null

    class OnLineRecommend {
        val chosenGoodsList: List<Commodity>? = null//精选商品
        val expoCityGroupList: List<ExpoCityGroupOutput>? = null//城市分组列表
        val adList: List<MallExpoBanner>? = null //广告列表
        val banner: List<MallExpoBanner>? = null //轮播广告列表
        val buttonList: List<MallExpoBanner>? = null //按钮列表
    }

    /**
     * Each group nests a cityList, forming a two-level group-to-city structure.
     */
    class ExpoCityGroupOutput {//城市分组
        var cateId: String? = null //城市分组ID
        var picture: String? = null //图片
        var picture2: String? = null //第二张图片
        var name: String? = null //城市分组名称
        var cityList: List<ExpoCityOutput>? = null //城市列表
    }

    /**
     * 城市
     */
    class ExpoCityOutput {
        /**
         * Also a distinct type from the same-named class in MallLineHomeCityBean.
         */
        var cateId: String? = null //区域ID

        var name: String? = null  //城市名称
        var icon: String? = null  //城市icon图片
        var sortCode: String? = null //排序
    }
}
