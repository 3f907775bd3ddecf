/*
 * Describes one insurance product for listings: ids that link it to its company and category, a
 * display name, picture, feature text and price. price is text, and ProductListAdapter shows it as
 * is, with no number formatting.
 */
package com.elsaren.insurance.bean

class Product {
    /**
     * 品牌id
     */
    var companyId: String? = null
        private set
    /**
     * 品牌名称
     */
    var companyName: String? = null
        private set
    /**
     * 产品id
     */
    var productId: String? = null
        private set
    /**
     * 产品名称
     */
    var productName: String? = null
        private set
    /**
     * 图片
     */
    var picture: String? = null
        private set
    /**
     * 价格
     */
    var price: String? = null
        private set
    /**
     * 类别
     */
    var categoryId: String? = null
        private set
    /**
     * 特色
     */
    var feature: String? = null
        private set
}
