/*
 * One page of commodity reviews; score defaults to 0 when absent, and pictures may be null.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 商品评价列表
 */
class EvaluateBean : BaseBean() {
    var data: Page<Evaluate>? = null

    class Evaluate {
        var id: String? = null
        var headIcon: String? = null
        var nickName: String? = null
        var contents: String? = null
        var createDateStr: String? = null
        var score: Int = 0
        var pictures: List<String>? = null
    }
}
