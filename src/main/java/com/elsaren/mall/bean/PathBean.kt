/*
 * Wraps a single nullable string as the response data.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class PathBean : BaseBean() {

    val data: String? = null
}
