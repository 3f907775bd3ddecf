/*
 * Holds a nullable groupList of Commodity entries inside a mutable Data.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class SpellGoodsBean : BaseBean() {

    var data: Data? = null

    class Data {
        var groupList: List<Commodity>? = null
    }
}
