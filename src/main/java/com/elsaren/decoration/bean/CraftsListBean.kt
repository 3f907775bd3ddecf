/*
 * Wraps a paged list of crafts, each with an id, title, logo and info text.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class CraftsListBean : BaseBean() {

    val data: Page<Crafts>? = null

    class Crafts {

        val id: String? = null

        val title: String? = null

        val logo: String? = null

        val info: String? = null

    }

}
