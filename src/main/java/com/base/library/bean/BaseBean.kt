/*
 * Base for HTTP response beans: "200" in code means success, "100" fires the app-wide
 * token-invalid listener, and Page adds paging over a string total count.
 */
package com.base.library.bean

import com.base.library.AppManager

/**
 * http返回的实体类基础类
 */
open class BaseBean {
    /**
     * 返回的状态码
     */
    var code: String? = null
    /**
     * 返回的信息
     */
    var msg: String? = null

    /**
     * 成功的state
     */
    fun httpCheck(): Boolean {
        if ("100" == code) {
            AppManager.tokenInvalidListener?.tokenInvalid(AppManager.foregroundActivity)
        }
        return "200" == code
    }

    /**
     * 状态码是否为400
     */
    fun goodsDown(): Boolean {
        return "400" == code
    }

    /**
     * Falls back from msg to message to a success or failure word; that last step calls httpCheck,
     * so a "100" code also fires the listener here.
     */
    fun getMessage(message: String? = null): String {
        return if ("登录信息不存在" == msg) {
            ""
        } else msg ?: message ?: if (httpCheck()) {
            "success"
        } else {
            "failure"
        }
    }

    /**
     * 列表返回实体
     */
    open class Page<T> {

        var totalCount: String? = null

        var items: List<T>? = null

        fun hasNext(curPage: Int, pageSize: Int = SIZE): Boolean {
            // Page 0 counts as page 1; e.g. curPage 2, size 10, total "25" gives 20 < 25, so true.
            return pageSize * (if (curPage == 0) 1 else curPage) < (if (totalCount == null) 0 else Integer.parseInt(totalCount!!))
        }

        companion object {
            const val SIZE = 10
        }
    }
}
