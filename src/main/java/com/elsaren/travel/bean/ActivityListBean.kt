/*
 * Wraps a paged set of themed activities on top of the shared BaseBean fields.
 */
package com.elsaren.travel.bean

import com.base.library.bean.BaseBean

class ActivityListBean:BaseBean() {
     val data: Page<ThemeActivity>? = null



    /**
     * Has the same fields as ActivityList but is a separate type, so the two can't be passed for
     * each other.
     */
    class ThemeActivity{
        val picture: String? = null
        val introduce: String? = null
        val activityId: String? = null
        val name: String? = null

        val url: String? = null
    }
}
