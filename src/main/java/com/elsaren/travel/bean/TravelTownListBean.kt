/*
 * Holds a page of towns. The nested TownListList has TownList's fields but is a distinct type.
 */
package com.elsaren.travel.bean

import com.base.library.bean.BaseBean

class TravelTownListBean : BaseBean() {
     val data: Page<TownListList>? = null

    class TownListList {
        val picture: String? = null
        val introduce: String? = null
        val townId: String? = null
        val name: String? = null
    }
}
