/*
 * Holds one loan record with nullable string fields that only this class can assign. It also
 * gathers label1 to label4 into a cached list, labels, and joins that list into a cached string,
 * labelString. Reading labelString fills the labels cache first. Both caches are built on the
 * first read and never rebuilt.
 */
package com.elsaren.financial.bean

/**
 * 我的贷款
 */
class Loans {

    var id: String? = null
        private set
    var memberId: String? = null
        private set
    var createDate: String? = null
        private set
    var logo: String? = null
        private set
    var productId: String? = null
        private set
    var productName: String? = null
        private set
    var amount: String? = null
        private set
    var quantity: String? = null
        private set
    var customerName: String? = null
        private set
    var customerTel: String? = null
        private set
    var stateName: String? = null
        private set
    var state: String? = null
        private set
    var name: String? = null
        private set

    /**
     * Null means labelString has not been built yet.
     */
    private var labelStr: String? = null
    /** Labels joined with "|", built once and cached. */
    val labelString: String
        get() {
            if (this.labelStr == null) {
                // Each label is added with a leading "|" and the first character is then dropped;
                // labels ["A", "B"] give "|A|B", which becomes "A|B".
                this.labelStr = ""
                for (str in this.labels) {
                    this.labelStr += "|$str"
                }
                // With no labels the string stays empty and the trim is skipped, so the result is
                // "".
                if (labelStr!!.isNotEmpty()) {
                    this.labelStr = labelStr!!.substring(1)
                }
            }
            return this.labelStr!!
        }

    /**
     * Null means labels has not been built yet.
     */
    private var labelList: MutableList<String>? = null
    val labels: List<String>
        get() {
            if (labelList == null) {
                // Only non-null labels are added, in order label1 to label4; label1 "x", label2
                // null and label3 "y" give ["x", "y"].
                labelList = ArrayList()
                if (label1 != null) {
                    labelList!!.add(label1!!)
                }
                if (label2 != null) {
                    labelList!!.add(label2!!)
                }
                if (label3 != null) {
                    labelList!!.add(label3!!)
                }
                if (label4 != null) {
                    labelList!!.add(label4!!)
                }
            }
            return labelList!!
        }

    var label1: String? = null
        private set
    var label2: String? = null
        private set
    var label3: String? = null
        private set
    var label4: String? = null
        private set
    var institutionName: String? = null
        private set
    var icon: String? = null
        private set
    var content: String? = null
        private set
}
