/*
 * Groups several nullable lists under one data block: category text/value pairs, total price
 * filters, cities, countries, market entries and articles. Every nested field is nullable, and
 * only its own class can set it. Nothing here links these lists to one another; each is read on
 * its own.
 */
package com.elsaren.estate.bean

import com.base.library.bean.BaseBean

class OutsideEstateBean:BaseBean() {
    val data:OutsideEstate? = null
    class OutsideEstate {
        var cateList:List<Cate>? = null
            private set
        var totalPriceList:List<FilterTextValue>? = null
            private set
        var cityList:List<City>? = null
            private set
        var countryList:List<Country>? = null
            private set
        var marketList:List<Market>? = null
            private set
        var articleList:List<Article>? = null
            private set
    }
    /**
     * A display text paired with its value string.
     */
    class Cate {
        var text:String? = null
            private set
        var value:String? = null
            private set
    }
    /**
     * An area with id, name, icon and layer. Country below has the same four fields but remains a
     * separate type, so the two cannot be used in place of each other.
     */
    class City {
        var areaId:String? = null
            private set
        var areaName:String? = null
            private set
        var icon:String? = null
            private set
        var layer:String? = null
            private set
    }
    class Country {
        var areaId:String? = null
            private set
        var areaName:String? = null
            private set
        var icon:String? = null
            private set
        var layer:String? = null
            private set
    }
    /**
     * isRise and increase are strings, so any rise check or arithmetic needs parsing first.
     */
    class Market {
        var name:String? = null
            private set
        var totalPrice:String? = null
            private set
        var isRise:String? = null
            private set
        var increase:String? = null
            private set
    }
    /**
     * Has the same fields as OutSideArticle plus applicationId, but here isAllowComment is a plain
     * property and every setter is private.
     */
    class Article {
        var articleId:String? = null
            private set
        var articleType:String? = null
            private set
        var templateType:String? = null
            private set
        var applicationId:String? = null
            private set
        var title:String? = null
            private set
        var indexPicture:String? = null
            private set
        var createDate:String? = null
            private set
        var pv:String? = null
            private set
        var commentNum:String? = null
            private set
        var pictures:String? = null
            private set
        var video:String? = null
            private set
        var isAllowComment:String? = null
            private set
    }
}
