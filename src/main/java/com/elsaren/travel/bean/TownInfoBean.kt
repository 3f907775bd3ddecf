/*
 * Wraps a single TownInfo on top of the shared BaseBean fields.
 */
package com.elsaren.travel.bean

import com.base.library.bean.BaseBean

class TownInfoBean : BaseBean() {

     val data: TownInfo? = null
}
