/*
 * Response listing friend requests; status and statusName are var, so they can change after
 * loading, while the other fields are val.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class NewFriendMsgBean : BaseBean() {
    val data: List<NewFriendMsg>? = null

    class NewFriendMsg {
        val id: String? = null
        val headIcon: String? = null
        val nickName: String? = null
        val account: String? = null
        val imId: String? = null
        var status: String? = null
        var statusName: String? = null
        val memberId: String? = null
        val isOneself: String? = null
    }
}
