/*
 * Floor data: one ad Picture and a list of category rankings, which getRanking can cut to a
 * leading prefix. Picture and GoodsCateRanking sit at the outer bean level, not inside
 * MallHomeClass.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 商品楼层类数据
 */
class MallHomeClassBean : BaseBean() {
    var data: MallHomeClass? = null

    class MallHomeClass {
        var ad: Picture? = null
        var ranking: List<GoodsCateRanking>? = null

        /**
         * 获取Ranking列表
         *
         * @param max 最多返回多少个
         * @return 列表
         */
        fun getRanking(max: Int? = null): List<GoodsCateRanking>? {
            // Without max, the stored list is returned as is, null included.
            return if (max == null) {
                ranking
            } else {
                // Count is capped by both size and max; e.g. 8 rankings and max 4 copy indices 0
                // to 3, while a null list yields an empty new list.
                val count = Math.min(ranking?.size ?: 0, max)
                val list: MutableList<GoodsCateRanking> = ArrayList()
                for (i in 0 until count) {
                    // The !! only runs when count is above zero, which needs ranking to be
                    // non-null.
                    list.add(ranking!![i])
                }
                list
            }
        }
    }

    /** 广告图数据 */
    class Picture {
        /** 列 */
        var columns: String? = null

        /** 排序 */
        var sortCode: String? = null

        /** 跳转目标 */
        var target: String? = null

        /** 图标 */
        var icon: String? = null

        /** 跳转链接 */
        var url: String? = null

        /** 等级 */
        var levels: String? = null

        /** 编码 */
        var code: String? = null

        /** 模块编码 */
        var moduleCode: String? = null

        /** 名称 */
        var name: String? = null
    }

    /** 商品类目 */
    class GoodsCateRanking {
        /** 商品分类名称 */
        var name: String? = null

        /** 商品数量 */
        var quantity: String? = null

        /** 商品分类ID */
        var goodsCateId: String? = null

        /** 图标 */
        var icon: String? = null

        /** 链接 */
        var url: String? = null
    }
}
