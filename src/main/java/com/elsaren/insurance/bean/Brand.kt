/*
 * Describes one insurance company with its name, logo and introduction, plus nested Category and
 * Product lists.
 */
package com.elsaren.insurance.bean

class Brand {
  /**
   * isTop is a String, not a Boolean, so any check against it compares text.
   */
  var isTop: String? = null
    private set
  /**
   * 排序
   */
  var sortCode: String? = null
    private set
  /**
   * 品牌名称
   */
  var name: String? = null
    private set
  /**
   * 品牌id
   */
  var companyId: String? = null
    private set
  /**
   * logo
   */
  var logo: String? = null
    private set
  /**
   * 分类产品
   */
  var categoryList: MutableList<Category>? = null
    private set
  /**
   * 产品
   */
  var productList: MutableList<Product>? = null
    private set
  /**
   * 介绍
   */
  var introduction: String? = null
    private set
}
