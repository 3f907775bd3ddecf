/*
 * Extends BaseBean with a nullable list of advert groups as data.
 */
package com.fensator.app.bean

import com.base.library.bean.BaseBean

class AdvertGroupBean : BaseBean() {
    val data: List<AdvertGroup>? = null
}
