package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

/**
 * 房产百科分类: the level-1 categories, each holding its level-2 items, which hold the level-3 ones.
 */
class CyclopediaBean : BaseBean() {
    var data: List<CyclopediaCategory>? = null

    class CyclopediaCategory {
        var id: String? = null
        var name: String? = null
        var icon: String? = null
        var items: List<CyclopediaCategory>? = null
    }
}
