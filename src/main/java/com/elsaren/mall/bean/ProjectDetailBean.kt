/*
 * Holds one project's detail response. All fields are nullable strings, so any field missing from
 * the response stays null and every reader must handle null.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 项目详情
 */
class ProjectDetailBean : BaseBean() {
    var data: ProjectDetail? = null

    class ProjectDetail {
        var projectId: String? = null
        var type: String? = null //1:企业 其它:单位
        var name: String? = null
        var city: String? = null
        var typeName: String? = null
        var categoryName: String? = null
        var icon: String? = null
        var introduction: String? = null
        var stage: String? = null
        var amount: String? = null
        var proportion: String? = null
        var company: String? = null
        var contents: String? = null
        var legalPerson: String? = null
        var telephone: String? = null
    }
}
