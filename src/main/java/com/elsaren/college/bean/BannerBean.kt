package com.elsaren.college.bean

import com.base.library.bean.BaseBean

/**
 * Banner list of the college home; data may be null rather than empty.
 */
class BannerBean : BaseBean() {
    val data: List<Banner>? = null

    class Banner {
        val picture: String? = null
        val link: String? = null
    }
}
