/*
 * Holds search suggestions as a list of names.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 搜索联想词
 */
class MatchingKeywordBean : BaseBean() {
    val data: List<Matching>? = null

    class Matching {
        var name: String? = null
    }
}
