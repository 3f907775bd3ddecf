/*
 * Holds a paged list of FllowList entries, each with an account, headIcon, nickName and
 * attentionSum, all as nullable Strings.
 */
package com.elsaren.college.bean

import com.base.library.bean.BaseBean

class FllowListBean : BaseBean() {
    val data: Page<FllowList>? = null

    class FllowList {
        val account: String? = null
        val attentionSum: String? = null
        val createDate: String? = null
        val headIcon: String? = null
        val id: String? = null
        val memberId: String? = null
        val nickName: String? = null
    }
}
