/*
 * Holds one product category's id, name, picture and sort key, and every field is a nullable
 * string with a private setter.
 */
package com.elsaren.insurance.bean

class Category {
    /**
     * 排序
     */
    var sortCode: String? = null
        private set
    /**
     * 分类id
     */
    var categoryId: String? = null
        private set
    /**
     * 名称
     */
    var name: String? = null
        private set
    /**
     * 图片
     */
    var picture: String? = null
        private set
}
