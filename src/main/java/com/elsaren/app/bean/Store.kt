/*
 * Describes one store with its ids, location, contact details, text, and up to four labels. The
 * labels property gathers the non-empty labels into a list once, then returns that cached list.
 */
package com.elsaren.app.bean

class Store {
    val id: String? = null

    /**
     * 门店Id
     */
    val storeId: String? = null

    /**
     * 商铺Id
     */
    val applicationId: String? = null

    val cityId: String? = null
    val provinceId: String? = null
    val lat: Double? = null
    val lng: Double? = null

    /**
     * 联系地址
     */
    val address: String? = null
    val telephone: String? = null
    val storeName: String? = null
    val picture: String? = null
    val contents: String? = null
    val url: String? = null

    val label1: String? = null
    val label2: String? = null
    val label3: String? = null
    val label4: String? = null

    /**
     * distance is numeric and distanceStr is a separate string; neither is computed from the other
     * here.
     */
    val distance: Double? = null
    val distanceStr: String? = null

    /**
     * Cache for labels; it stays null until labels is first read.
     */
    private var labelsList: MutableList<String>? = null

    val labels: List<String>?
        get() {
            // Once built, the list is returned as is. A store with no labels yields a cached empty
            // list, not null.
            if (labelsList != null) {
                return labelsList
            }
            labelsList = mutableListOf()
            // Null or empty labels are skipped and order runs label1 to label4; e.g. label1 "A",
            // label2 "", label3 "B", label4 null gives [A, B].
            if (label1 != null && label1.isNotEmpty()) {
                labelsList!!.add(label1)
            }
            if (label2 != null && label2.isNotEmpty()) {
                labelsList!!.add(label2)
            }
            if (label3 != null && label3.isNotEmpty()) {
                labelsList!!.add(label3)
            }
            if (label4 != null && label4.isNotEmpty()) {
                labelsList!!.add(label4)
            }
            return labelsList
        }
}
