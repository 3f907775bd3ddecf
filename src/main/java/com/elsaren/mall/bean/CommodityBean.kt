/*
 * Carries one page of Commodity records in data, which has a public setter.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class CommodityBean : BaseBean() {

    var data: Page<Commodity>? = null
}
