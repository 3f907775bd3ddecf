/*
 * Holds a project list response: data is a Page of MallProject entries, each with its id, icon,
 * name, introduction, type name and amount.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 项目列表
 */
class MallProjectListBean : BaseBean() {
    var data: Page<MallProject>? = null

    class MallProject {
        var projectId: String? = null
        var icon: String? = null
        var name: String? = null
        var introduction: String? = null
        var typeName: String? = null
        var amount: String? = null //金额（万）
    }
}
