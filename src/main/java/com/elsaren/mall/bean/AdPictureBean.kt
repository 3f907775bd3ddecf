/*
 * A single ad picture with its link; data may be null.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 广告图
 */
class AdPictureBean : BaseBean() {
    val data: AdPicture? = null

    class AdPicture {
        var picture: String? = null
        var link: String? = null
    }
}
