/*
 * Response holding a tree of product categories; each node has mutable fields, a children list of
 * its own type and an isSelect flag that starts false.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class MallCategoryBean : BaseBean() {
    var data: List<Category>? = null

    /**
     * isSelect is the only non-null field.
     */
    class Category {
        /** 父类别 */
        var parentId: String? = null

        /** 等级 */
        var levels: String? = null

        /** 图标 */
        var icon: String? = null

        /** 鼠标悬浮图标 */
        var unIcon: String? = null

        /** 商品分类 */
        var category: String? = null

        /** 名字 */
        var name: String? = null

        /** 商品类别ID */
        var goodsCateId: String? = null

        /** 是否选中 */
        var isSelect = false

        /** 子级别 */
        var children: List<Category>? = null
    }
}
