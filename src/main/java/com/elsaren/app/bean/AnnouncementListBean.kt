/*
 * Response wrapping announcements in a Page, with data null when absent.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean

class AnnouncementListBean : BaseBean() {
    var data: Page<Announcement>? = null
        private set
}
