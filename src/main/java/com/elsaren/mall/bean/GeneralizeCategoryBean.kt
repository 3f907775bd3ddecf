/*
 * Carries a category tree: data holds the top-level Category nodes, and each node links to child
 * nodes of the same type.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 分类信息 数据结构
 */
class GeneralizeCategoryBean : BaseBean() {
    var data: List<Category>? = null

    /**
     * Recursive node; levels and parentId are strings, and children stays null, not empty, when
     * nothing fills it.
     */
    class Category {
        /**
         * 店铺分类ID
         */
        val promotionCateId: String? = null

        /**
         * 类目
         */
        val category: String? = null

        /**
         * 类目图片
         */
        val picture: String? = null

        /**
         * 等级
         */
        val levels: String? = null

        /**
         * 父级ID
         */
        val parentId: String? = null

        /**
         * 名称
         */
        val name: String? = null

        /**
         * 子分类
         */
        var children: List<Category>? = null
    }
}
