/*
 * Holds a list of Banner records whose fields can all be set freely.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class BannerBean : BaseBean() {

    class Banner {
        var bannerId: String? = null
        var title: String? = null
        var picture: String? = null
        var link: String? = null
    }

    var data: List<Banner>? = null
}
