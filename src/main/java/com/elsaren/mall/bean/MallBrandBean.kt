/*
 * Brand list response; getBrand gives either the whole list or a new list of its first max items.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean
import java.io.Serializable

class MallBrandBean : BaseBean() {
    var data: List<MallBrand>? = null

    /**
     * 获取items
     *
     * @param max 最多返回多少个
     * @return items
     */
    fun getBrand(max: Int? = null): List<MallBrand>? {
        // Null max returns data itself, possibly null.
        return if (max == null) {
            data
        } else {
            // Absent data counts as 0, so null data gives an empty list; max 5 with 3 brands
            // copies 3.
            val count = Math.min(data?.size ?: 0, max)
            val list: MutableList<MallBrand> = ArrayList()
            for (i in 0 until count) {
                list.add(data!![i])
            }
            list
        }
    }

    class MallBrand : Serializable {

        /**
         * 图标
         */
        var icon: String? = null

        /**
         * 名字
         */
        var name: String? = null

        /**
         * 品牌ID
         */
        var brandId: String? = null
    }
}
