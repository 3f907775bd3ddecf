/*
 * Response listing categories as mutable cateId and name pairs, null by default.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class FmOnLineCateBean : BaseBean() {
    var data: List<Cate>? = null

    class Cate {
        var cateId: String? = null
        var name: String? = null
    }
}
