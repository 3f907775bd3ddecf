/*
 * Nests the records of one detail response. Data groups a Details record with lists of Picture,
 * Attribute, MatchingAttr, ProductParams and tag strings, plus one EvaluateBean.Evaluate.
 * Attribute and ProductParams each own a list of value records, and MatchingAttr ties an
 * attributeIds string to a price, stock and picture. Almost every field is read-only outside its
 * class; the exceptions are the Int quantities, selectLabel, event and the setCollection setter.
 */
package com.elsaren.mall.bean

import com.base.library.bean.BaseBean
import com.elsaren.mall.event.BoothSelectEvent

class CommodityDetailsBean : BaseBean() {
    /**
     * Every list and record here may be null, and no empty defaults are filled in, so readers must
     * null-check each one.
     */
    class Data {
        var goodsModel: Details? = null
            private set
        var pictureList: List<Picture>? = null
            private set
        var attributeList: List<Attribute>? = null
            private set
        var itemsList: List<MatchingAttr>? = null
            private set
        var propertyList: List<ProductParams>? = null
            private set
        var tagList: List<String>? = null
            private set
        var goodsComment: EvaluateBean.Evaluate? = null
            private set
    }

    class Details {
        var storeId: String? = null
            private set
        var goodsId: String? = null
            private set
        var brandId: String? = null
            private set
        var cateId: String? = null
            private set
        var code: String? = null
            private set
        var name: String? = null
            private set
        var picture: String? = null
            private set
        var introduce: String? = null
            private set
        var salesModel: String? = null
            private set
        var unit: String? = null
            private set
        var number: String? = null
            private set
        /**
         * Prices, stock and counts are kept as strings, so any comparison or arithmetic needs
         * parsing first, and null or non-numeric text must be handled at that point.
         */
        var salesPrice: String? = null
            private set
        /**
         * beAQuantity, beBQuantity, minQuantity and maxQuantity are the only Int fields in
         * Details. They start at 0, so the default cannot be told apart from a real zero, and they
         * are publicly settable.
         */
        var beAQuantity = 0
        var beBQuantity = 0
        var freightAmount: String? = null
            private set
        var minPrice: String? = null
            private set
        var maxPrice: String? = null
            private set
        var originalPrice: String? = null
            private set
        var beOriginalPrice: String? = null
            private set
        var bePrice: String? = null
            private set
        var freightType: String? = null
            private set
        var sku: String? = null
            private set
        var vrUrl: String? = null
            private set
        var appContents: String? = null
            private set
        /**
         * contents is typed Any?, so its shape is not fixed here and readers must check its type
         * before use.
         */
        var contents: Any? = null
            private set
        var minOriginalPrice: String? = null
            private set
        var maxOriginalPrice: String? = null
            private set
        var minQuantity = 0
        var maxQuantity = 0
        var salesQuantity: String? = null
            private set
        var whetherStock: String? = null
            private set
        /**
         * Private, with only the isNoReason() getter, so other code can read it but never change
         * it.
         */
        private var isNoReason: String? = null
        var salesTime: String? = null
            private set
        var currentTime: String? = null
            private set
        var quantity: String? = null
            private set
        var commentNum: String? = null
            private set
        var commentRate: String? = null
            private set
        var shareUrl: String? = null
            private set
        var shareUrl2: String? = null
            private set
        var platformName: String? = null
            private set
        var platformUrl: String? = null
            private set
        var url: String? = null
            private set
        var propertyUrl: String? = null
            private set
        var imId: String? = null
            private set
        var client: String? = null
            private set
        /**
         * Unlike isNoReason, this flag can be changed from outside through setCollection, so the
         * held value may differ from what was first loaded.
         */
        private var isCollection: String? = null

        fun isNoReason(): String? {
            return isNoReason
        }

        fun isCollection(): String? {
            return isCollection
        }

        fun setCollection(collection: String?) {
            isCollection = collection
        }
    }

    class Picture {
        var id: String? = null
            private set
        var picture: String? = null
            private set
    }

    class Attribute {
        var attributeId: String? = null
            private set
        var attributeName: String? = null
            private set
        var valueList: List<AttributeValue>? = null
            private set
        /**
         * Holds the chosen value and is publicly settable. Nothing checks that it is one of
         * valueList, and it stays null until assigned.
         */
        var selectLabel: AttributeValue? = null
    }

    class AttributeValue {
        var attributeValueId: String? = null
            private set
        var attributeValueName: String? = null
            private set
    }

    class MatchingAttr {
        var itemsId: String? = null
            private set
        /**
         * attributeIds is one string rather than a list, so matching it against selected
         * AttributeValue ids takes string handling by the caller.
         */
        var attributeIds: String? = null
            private set
        var boothType: String? = null
            private set
        var attributeText: String? = null
            private set
        var picture: String? = null
            private set
        var salesPrice: String? = null
            private set
        var originalPrice: String? = null
            private set
        var stockQuantity: String? = null
            private set
        /**
         * The only publicly settable field of MatchingAttr; it lets a BoothSelectEvent travel with
         * the record.
         */
        var event: BoothSelectEvent? = null
    }

    /**
     * Mirrors Attribute for descriptive properties: a named property with its value list, but with
     * no selection field.
     */
    class ProductParams {
        var propertyId: String? = null
            private set
        var propertyName: String? = null
            private set
        var valueList: List<ProductValue>? = null
            private set
    }

    class ProductValue {
        var propertyValueId: String? = null
            private set
        var propertyValue: String? = null
            private set
    }

    var data: Data? = null
        private set
}
