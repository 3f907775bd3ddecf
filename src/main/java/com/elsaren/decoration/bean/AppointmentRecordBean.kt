/*
 * Wraps a paged response of appointment records, each with ids, a name, a logo, province and city
 * names and a type, all nullable.
 */
package com.elsaren.decoration.bean

import com.base.library.bean.BaseBean

class AppointmentRecordBean : BaseBean() {

    val data: Page<AppointmentRecord>? = null

    class AppointmentRecord {

        val id: String? = null

        val refId: String? = null

        val name: String? = null

        val logo: String? = null

        val provinceName: String? = null

        val cityName: String? = null

        val type: String? = null

    }


}
