/*
 * Extends BaseBean with a mutable, nullable list of City entries as data.
 */
package com.fensator.app.bean

import com.base.library.bean.BaseBean

class CityBean : BaseBean() {
    var data: MutableList<City>? = null
}
