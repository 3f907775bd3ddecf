package com.elsaren.car.bean

import com.base.library.bean.BaseBean

/**
 * 品牌车系: the series of one brand, grouped (for example by maker).
 */
class BrandSeriesBean : BaseBean() {
    val data: List<SeriesGroup>? = null

    class SeriesGroup {
        val name: String? = null
        val seriesList: List<Series>? = null
    }

    class Series {
        val seriesId: String? = null
        val name: String? = null
    }
}
