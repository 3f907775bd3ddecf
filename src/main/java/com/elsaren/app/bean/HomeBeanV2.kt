/*
 * Second home response grouping application modules, banners and recommended banners; the module
 * list is mutable and the banner lists are read-only.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.fensator.app.bean.AppBanner

class HomeBeanV2 : BaseBean() {
    var data: HomeData? = null
        private set

    class HomeData {
        var application: MutableList<AppModule>? = null
            private set
        var banner: List<AppBanner>? = null
            private set
        var recommend: List<AppBanner>? = null
            private set
    }
}
