/*
 * Holds one product's nullable fields. It derives two cached views of its features: labelStr lists
 * the feature names for the card grid, and label pairs each name with its info. Each view is built
 * on its first read and not rebuilt afterwards.
 */
package com.elsaren.financial.bean

class Product {
    private var labelsStr: MutableList<String>? = null
    val labelStr: List<String>
        get() {
            if (labelsStr == null) {
                // Holds feature1 and then feature2, skipping nulls, so it has zero to two entries.
                labelsStr = ArrayList<String>()
                if (feature1 != null) {
                    labelsStr?.add(feature1!!)
                }
                if (feature2 != null) {
                    labelsStr?.add(feature2!!)
                }
            }
            return labelsStr!!
        }
    val balanceAmount: String? = null
    val content: String? = null
    val contentUrl: String? = null
    val deadline: String? = null
    val feature1: String? = null
    val feature2: String? = null
    val featureInfo1: String? = null
    val featureInfo2: String? = null
    val incomeRate: String? = null
    val icon: String? = null
    val id: String? = null
    val minAmount: String? = null
    val name: String? = null
    val state: String? = null
    val paymentMethod: String? = null
    val fundraisingDuration: String? = null
    val proportion: String? = null
    val repayment: String? = null

    private var labels: MutableList<Label>? = null

    val label: List<Label>
        get() {
            if (labels == null) {
                // A pair is added only when both the name and its info are non-null, so feature1
                // "A" with featureInfo1 null appears in labelStr but not here.
                labels = ArrayList<Label>()
                if (feature1 != null && featureInfo1!=null) {
                    labels!!.add(Label(feature1, featureInfo1))
                }
                if (feature2 != null && featureInfo2!=null) {
                    labels!!.add(Label(feature2, featureInfo2))
                }
            }
            return labels!!
        }

    class Label(val labelName: String?, val labelInfo: String?)
}
