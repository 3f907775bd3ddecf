/*
 * Response carrying one optional City as data, read-only to callers.
 */
package com.elsaren.app.bean

import com.base.library.bean.BaseBean
import com.fensator.app.bean.City

class LocationCityBean : BaseBean()
{
    var data: City? = null
        private set
}
