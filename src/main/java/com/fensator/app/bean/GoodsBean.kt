package com.fensator.app.bean

import java.io.Serializable

/**
 * 聊天页的商品卡片（随 startChatUI 的 "menuType" 传入）
 */
class GoodsBean : Serializable {
    var id: String? = null
    var icon: String? = null
    var name: String? = null
    var price: String? = null
}
