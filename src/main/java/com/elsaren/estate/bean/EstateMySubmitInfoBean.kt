/*
 * Models a response carrying one submitted house record as a BaseBean whose data is an
 * EstateMySubmitInfo. Unlike most beans here, every field is publicly mutable. The record class
 * and its follow-up and agent entry classes all implement Serializable, so the record can go
 * through Java serialization as long as its nested objects do as well.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean
import java.io.Serializable

class EstateMySubmitInfoBean : BaseBean() {
    var data: EstateMySubmitInfo? = null
        private set

    /**
     * Amounts, areas and floor numbers are kept as strings and never parsed here. Code and name
     * pairs such as faceTo and faceToName are separate fields, and nothing keeps them in step.
     */
    class EstateMySubmitInfo : Serializable {
        var id: String? = null
        var type: String? = null
        var typeName :String ?= null
        var buildingId: String? = null
        var buildingName: String? = null
        var buildingNo: String?   = null
        var unitNo: String?   = null
        var doorNo: String?   = null
        var roomType: String?   = null
        var rentType: String?   = null
        var rentAmount: String?   = null
        var saleAmount: String?   = null
        var depositAmount: String?   = null
        var paymethod: String?   = null
        var paymethodName: String?   = null
        var enterTime: String? = null
        var roomInfo: String? = null
        var priceInfo: String? = null
        var rentTypeText :String?   = null
        var priceInfoText :String?   = null
        var houseArea: String? = null
        var curFloorNum: String? = null
        var totalFloorNum: String? = null
        var faceTo: String? = null
        var faceToName: String?   = null
        var renfInfo: String?   = null
        var renfInfoText: String? = null
        var decorate: String? = null
        var decorateName: String?   = null
        var equipment: String? = null
        var status: String? = null
        var info: String? = null
        var viewsNum: String? = null //浏览次数
        var lookNum: String? = null//带看次数
        var advisoryNum: String? = null//咨询次数
        var explodeNum: String? = null//爆料次数
        var city: String? = null
        /**
         * The element types implement Serializable so that these lists do not block serializing
         * the enclosing record.
         */
        var followList: List<FollowOutput>?   = null
        var agentList: List<AgentUserInfo>?   = null
        var pictures: String?   = null
        var memberName: String?   = null
        var memberTel: String?   = null
        var customerName: String? = null
        var customerTel: String? = null
    }

    /**
     * One follow-up entry: a creation date and its text.
     */
    class FollowOutput : Serializable {
        var createDate: String? = null
        var contents: String? = null
    }

    class AgentUserInfo : Serializable {
        var id: String? = null
        var imId: String? = null
        var name: String? = null
        var tel: String? = null
        var tag: String? = null
        var headIcon: String? = null
        var shareUrl: String? = null
        var shareUrl2: String? = null
    }
}
