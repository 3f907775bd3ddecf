/*
 * Response holding filter groups, with a lookup by code and a mapping from each group's code to a
 * request parameter key. getFilterData walks the data list to find a group by its code. paramsKey
 * turns known codes into parameter names and passes other codes through.
 */
package com.elsaren.car.bean

import com.base.library.bean.BaseBean
import java.io.Serializable

class FilterBean : BaseBean() {
    val data: List<FilterData>? = null

    /**
     * Returns the first match in list order, and returns null when data is null or no code
     * matches.
     */
    fun getFilterData(keyCode:String): FilterData? {
        data?.forEach {
            if (it.code == keyCode) {
                return it
            }
        }
        return null
    }

    class FilterData : Serializable {
        val name: String? = null
        var code: String? = null
        var items: List<FilterTextValue>? = null
        val paramsKey: String get() {
            return when (code) {
                "RentPrice" -> "rentPrice"
                "HouseType" -> "houseType"
                "UnitPrice" -> "unitPrice"
                "UseType" -> "useType"
                "FloorNum" -> "floorNumRange"
                "FaceTo" -> "faceTo"
                "Decorate" -> "decorate"
                "PayType" -> "paymethod"
                "Label" -> "tags"
                "BuildingType" -> "buildingType"
                "RentType" -> "rentType"
                "TotalPrice" -> "totalPrice"
                "HouseYear" -> "houseAge"
                "HouseArea" -> "houseArea"
                "SaleStatus" -> "saleStatus"
                "Feature" -> "feature"
                else -> {
                    // Unknown codes pass through unchanged, so "Brand" gives "Brand", and a null
                    // code gives an empty string.
                    code ?: ""
                }
            }
        }

    }
}
