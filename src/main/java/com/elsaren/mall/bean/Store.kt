/*
 * Describes one store for lists and detail views. Name, type and image fields are read-only
 * outside the class, while the collection flag and the three counts, all held as strings, can be
 * reassigned by other code.
 */
package com.elsaren.mall.bean

class Store {
    var storeId: String? = null
        private set
    var storeType: String? = null
        private set
    var storeName: String? = null
        private set
    var logo: String? = null
        private set
    var defaultPicture: String? = null
        private set
    var isCollection: String? = null
    var goodsNum: String? = null
    var newGoodsNum: String? = null
    var collectionNum: String? = null
}
