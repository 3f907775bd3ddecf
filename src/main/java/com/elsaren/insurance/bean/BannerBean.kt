/*
 * Carries a list of Banner entries, each with an id, sort key, picture, title and link as nullable
 * strings.
 */
package com.elsaren.insurance.bean

import com.base.library.bean.BaseBean

/**
 * 广告
 */
class BannerBean : BaseBean() {
    var data: MutableList<Banner>? = null
        private set

    /**
     * sortCode is a String, so sorting banners on it compares text, and a text sort puts "10"
     * before "9".
     */
    class Banner {
        /**
         * 键值
         */
        var bannerId: String? = null
            private set
        /**
         * 排序
         */
        var sortCode: String? = null
            private set
        /**
         * 默认图片
         */
        var picture: String? = null
            private set
        /**
         * 标题
         */
        var title: String? = null
            private set
        /**
         * 链接
         */
        var link: String? = null
            private set
    }
}
