/*
 * Holds filter groups from a response, each with a code and its options; a group is found by code,
 * and its code is mapped to the key used as a request parameter.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean
import java.io.Serializable

class FilterBean : BaseBean() {

    val data: List<FilterData>? = null

    fun getFilterData(keyCode: String): FilterData? {
        // Returns the first group whose code equals keyCode; null when data is null or nothing
        // matches.
        return data?.let {
            for (item in it) {
                if (item.code == keyCode) {
                    return item
                }
            }
            return null
        }
    }

    class FilterData(
        var code: String? = null/*key*/
    ) : Serializable {

        val name: String? = null
        var items: List<FilterTextValue>? = null

        val paramsKey: String get() {
            // Tag and Label both map to tags; an unlisted code passes through unchanged, and a
            // null code gives an empty string.
            return when (code) {
                "HouseArea" -> "houseArea"
                "HouseType" -> "houseType"
                "HouseYear" -> "houseAge"
                "BuildingType" -> "buildingType"
                "RentType" -> "rentType"
                "RentPrice" -> "rentPrice"
                "Tag" -> "tags"
                "SaleStatus"->"saleStatus"
                "Label" -> "tags"
                "Decorate" -> "decorate"
                "Feature" -> "feature"
                "PayType" -> "paymethod"
                "TotalPrice" -> "totalPrice"
                "UseType" -> "useType"
                "UnitPrice" -> "unitPrice"
                "FloorNum" -> "floorNumRange"
                "FaceTo" -> "faceTo"
                else -> code ?: ""
            }
        }


        fun hasSelectData(value: String): Boolean {

            // True as soon as any option's value equals value; null items gives false.
            items?.let {
                for (data in it) {
                    if (value == data.value) {
                        return true
                    }
                }
            }

            return false
        }
    }
}
