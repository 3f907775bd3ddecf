/*
 * Reuses EmailNoticeBean.EmailNotice as the single data payload, read-only outside the class.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class EmailInfoBean : BaseBean() {

    var data: EmailNoticeBean.EmailNotice? = null
        private set
}
