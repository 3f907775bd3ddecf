/*
 * Wraps a list of City records in a BaseBean subclass.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean

class CityBean : BaseBean() {

    var data: List<City>? = null
}
