/*
 * Carries the category and stage option lists in a mutable data field, and either list may be null
 * rather than empty.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class ProjectParameterBean : BaseBean() {
    var data: ProjectParameter? = null

    class ProjectParameter {
        /**
         * 类目
         */
        var categoryList: List<String>? = null
        /**
         * 阶段
         */
        var stageList: List<String>? = null
    }
}
