/*
 * Carries a read-only, nullable Page of HouseResidentNew entries as its data.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class OutSideEstateHome:BaseBean() {
    val data:Page<HouseResidentNew>? = null
}
