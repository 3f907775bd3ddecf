/*
 * Models a response that wraps one new car's details in a BaseBean subclass. The data field and
 * every NewCarInfo field have private setters, so outside code can only read them. Every value,
 * prices and counts included, is a nullable String.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean

class NewCarInfoListBean : BaseBean() {
    var data: NewCarInfo? = null
        private set

    class NewCarInfo {
        var carId: String? = null
            private set/*carId*/
        var fullName: String? = null
            private set/*车型名称*/
        var name: String? = null
            private set/*车型***名称*/
        var introduce: String? = null
            private set/*简介**/
        var originalPrice: String? = null
            private set/*原价***/
        var salesPrice: String? = null
            private set/*城市厂商价**/
        var indexPicture: String? = null
            private set/*主图**/
        var displacement: String? = null
            private set/*排量*/
        var carType: String? = null
            private set/*车型类别*/
        var label1: String? = null
            private set/*标签*/
        var label2: String? = null
            private set/*标签*/
        /**
         * The whole picture set is a single String, not a list like NewCarListBean's labelList.
         */
        var pictures: String? = null
            private set/*图集*/
        var shareUrl: String? = null
            private set/*分享地址**/
        var loanUrl: String? = null
            private set/*贷款地址**/
        var disposeUrl: String? = null
            private set/*处置地址*/
        var pv: String? = null
            private set/*点击量*/
        var tel: String? = null
            private set/*客服电话*/
        /**
         * Kept as a String rather than a Boolean, so any check of the collected state must compare
         * text.
         */
        var isCollections: String? = null
            private set/*是否收藏*/

    }
}
