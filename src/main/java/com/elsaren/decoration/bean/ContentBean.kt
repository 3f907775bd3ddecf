/*
 * Wrapper of one text content; data and content may both be null.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class ContentBean : BaseBean() {

    val data: Content? = null

    class Content {

        val content: String? = null

    }

}
