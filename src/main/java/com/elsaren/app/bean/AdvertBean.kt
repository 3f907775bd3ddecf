/*
 * Response carrying one optional AppBanner; callers cannot reassign data.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.fensator.app.bean.AppBanner

class AdvertBean : BaseBean() {
    var data: AppBanner? = null
        private set
}
