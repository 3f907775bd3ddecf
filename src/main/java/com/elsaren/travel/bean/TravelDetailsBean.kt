/*
 * Carries the full details of one travel product: prices, quantities, adviser contact, rules and
 * instructions, with links for the features and instructions. Both the outer class and the nested
 * class implement Serializable, and Java serialization needs this because the outer object holds
 * the nested one.
 */
package com.elsaren.travel.bean

import com.base.library.bean.BaseBean

import java.io.Serializable

class TravelDetailsBean : BaseBean(), Serializable {

     val data: TravelDetails? = null

    /**
     * Every field is nullable text, including flags such as isTop and isHot and counts such as
     * quantity and salesQuantity, so each needs parsing and a null check before use.
     */
    class TravelDetails : Serializable {
         val quantity: String? = null
         val cityId: String? = null
         val adviserTel: String? = null
         val name: String? = null
         val deadline: String? = null
         val offerPrice: String? = null
         val productFeatures: String? = null
         val provinceId: String? = null
         val productId: String? = null
         val provinceName: String? = null
         val picture: String? = null
         val salesPrice: String? = null
         val cityName: String? = null
         val originalPrice: String? = null
         val offerRule: String? = null
         val productFeaturesUrl: String? = null
         val salesQuantity: String? = null
         val adviserName: String? = null
         val isTop: String? = null
         val travelTime: String? = null
         val isHot: String? = null
         val adviserHeadIcon: String? = null
         val instructionsUrl: String? = null
         val instructions: String? = null
         val ruleDetail: String? = null
         /**
          * Held as one string, not as a list.
          */
         val productPictures: String? = null
    }
}
