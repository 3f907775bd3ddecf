/*
 * Holds the system message list; each entry carries its sender, title, creation date and an unread
 * count.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

/**
 * 系统消息（订阅号、站内信）列表
 */
class SystemMessageBean : BaseBean() {
    var data: List<SystemMessage>? = null

    class SystemMessage {
        var sendId: String? = null
        var name: String? = null
        var headIcon: String? = null
        var title: String? = null
        var createDate: String? = null
        var num: Int = 0 //未读数
    }
}
