/*
 * Wraps the Index of towns, products and activities on top of BaseBean's shared fields.
 */
package com.elsaren.travel.bean

import com.base.library.bean.BaseBean

class TravelIndexBean : BaseBean() {

     val data: Index? = null
}
