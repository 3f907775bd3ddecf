/*
 * Filter groups, each with its parameter name in value and the options that can be picked for it.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 搜索筛选条件：分组，每组若干选项
 */
class MallFilterBean : BaseBean() {
    var data: List<ChooseGroup>? = null

    class ChooseGroup {
        var name: String? = null //分组名称
        var value: String? = null //分组参数名
        var list: List<Choose>? = null
    }

    class Choose {
        var id: String? = null
        var name: String? = null
    }
}
