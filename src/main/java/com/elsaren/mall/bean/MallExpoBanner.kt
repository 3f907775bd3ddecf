/*
 * Plain banner or button record with no base class, where every field is a nullable string,
 * sortCode and levels included; the recommend beans use it for their banner, ad and button lists.
 */
package com.elsaren.mall.bean

class MallExpoBanner() {

    /**
     * 按钮ID
     */
    val cateId: String? = null

    /**
     * 按钮标题
     */
    val title: String? = null

    /**
     * 按钮图片
     */
    val picture: String? = null

    /**
     * 名称
     */
    val name: String? = null

    /**
     * 按钮链接
     */
    val target: String? = null

    /**
     * 等级
     */
    val levels: String? = null

    /**
     * 排序
     */
    val sortCode: String? = null

    /**
     * 链接
     */
    val url: String? = null
}
