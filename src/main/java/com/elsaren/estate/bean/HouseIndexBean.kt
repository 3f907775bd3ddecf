/*
 * Holds a home-page style response whose data groups several banner lists with article and module
 * entries; getModuleList trims the module list to a caller's limit.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean
import kotlin.math.min

class HouseIndexBean : BaseBean() {
    val data: HouseIndex? = null

    class HouseIndex {
        val bannerList: List<BannerBean.Banner>? = null
        val tabList: List<BannerBean.Banner>? = null
        val topBannerList: List<BannerBean.Banner>? = null
        val activesList: List<BannerBean.Banner>? = null
        val articleList: List<ArticleListOutput>? = null
        val moduleList: List<ItemListOutput>? = null
        /**
         * Requires moduleList to be non-null, since both paths use !!; with ten modules and max 4
         * it returns a new list of the first four, while max null returns the original list
         * itself.
         */
        fun getModuleList(max: Int? = null): List<ItemListOutput> {
            if (max == null)
                return moduleList!!
            val list = arrayListOf<ItemListOutput>()
            for (i in 0 until min(moduleList!!.size, max))
                list.add(moduleList!![i])
            return list
        }
    }


    class ItemListOutput {
        var name: String? = null
        var value: String? = null
    }

    class ArticleListOutput {
        var articleId: String? = null
        var applicationId: String? = null
        var title: String? = null
        var createDate: String? = null
    }
}
