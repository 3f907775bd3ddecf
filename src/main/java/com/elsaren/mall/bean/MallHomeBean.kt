/*
 * Home-page response combining banners, advert groups and share info; all three are mutable and
 * null by default.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean
import com.fensator.app.bean.AdvertGroup
import com.fensator.app.bean.ArticlesHomeBean

class MallHomeBean : BaseBean() {
    var data: MallHome? = null

    class MallHome {
        var bannerList: List<BannerBean.Banner>? = null
        var pictureList: List<AdvertGroup>? = null
        var shareInfo: ArticlesHomeBean.ShareInfo? = null //分享信息
    }
}
