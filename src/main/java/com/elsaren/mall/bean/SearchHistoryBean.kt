/*
 * Holds search history or hot searches as a list of names.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 搜索历史 / 热门搜索
 */
class SearchHistoryBean : BaseBean() {
    var data: List<History>? = null

    class History {
        var name: String? = null
    }
}
