package com.fensator.app.bean

import java.io.Serializable

/**
 * 聊天页的房源卡片（随 startChatUI 的 "menuType" 及页面 Intent 传入）
 */
class ImHouseBean : Serializable {
    var houseId: String? = null
    var cover: String? = null
    var title: String? = null
    var address: String? = null
    var price: String? = null
    var houseType: String? = null
}
