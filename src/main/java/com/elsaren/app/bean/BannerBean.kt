package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.fensator.app.bean.AppBanner

/**
 * Holds a list of AppBanner, while AdvertBean holds only one.
 */
class BannerBean : BaseBean()
{
    val data: List<AppBanner>? = null
}
