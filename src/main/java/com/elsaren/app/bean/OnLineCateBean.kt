/*
 * Carries a nullable list of online expo categories, each pairing a cateId with a name.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

/**
 * 类描述：线上展会 城市分类点击列表
 */
class OnLineCateBean : BaseBean() {

    var data: List<Cate>? = null

    class Cate {
        var cateId: String? = null
        var name: String? = null
    }

}
