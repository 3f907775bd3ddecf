/*
 * Shows a bottom-anchored dialog where the user picks one value per attribute group of a commodity
 * and a quantity, then passes the matching spec and quantity to onFinish. setData stores the
 * product, its full spec list and its attribute groups. SkuAdapter draws one row per group plus a
 * quantity footer, and each row nests a SkuLabelAdapter of value labels. Tapping a label sets the
 * group's selectLabel, and AttrClick.change then recomputes filterAttrs, reloads the picture and
 * refreshes price and stock through initPrice. setData must run before show, because initPrice
 * reads details.
 */
package com.elsaren.mall.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.OnMultiClickListener
import com.base.library.config.divider.GridDecoration
import com.base.library.expansion.setMoneyStr
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.google.android.flexbox.FlexboxLayoutManager
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.CommodityDetailsBean
import kotlinx.android.synthetic.main.dialog_mall_sku.*

class SkuDialog(context: Activity, val onFinish: (CommodityDetailsBean.MatchingAttr?, Int) -> Unit) : Dialog(context, R.style.dialog_bottom) {
    val context: Activity = context

    // Read on every initPrice call to pick the price layout, so set it before show for the dialog
    // to open with the right layout.
    var skuType = SkuType.AddShopCart

    private val adapter = SkuAdapter(context)

    // Assigned only in setData; initPrice and AttrClick.change read it, so showing the dialog
    // before setData throws UninitializedPropertyAccessException.
    private lateinit var details: CommodityDetailsBean.Details

    // Every spec of the commodity, each listing its attribute value ids as a comma-separated
    // attributeIds string.
    private var matchingAttr: List<CommodityDetailsBean.MatchingAttr>? = null
    // Specs consistent with every current selection; written only by AttrClick.change, so it stays
    // null until the first label tap.
    private var filterAttrs: List<CommodityDetailsBean.MatchingAttr>? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_mall_sku, null)

        // Must precede setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            window!!.attributes = this
        }
        setCanceledOnTouchOutside(true)
        setContentView(view)

        // Caps the attribute list at 360dp so long lists scroll inside the dialog.
        recyclerView.setMaxHeight(DisplayUtil.dp2px(360F))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        btnCancel.setOnClickListener {//取消
            dismiss()
        }
        btnFinish.setOnClickListener(OnMultiClickListener { _ ->
            if (adapter.datas?.isEmpty() == true) {
                // A commodity with no attribute groups finishes with no spec, only the quantity.
                onFinish(null, adapter.number)
                return@OnMultiClickListener
            }
            // Every group needs a selected label; a single missing one shows the error toast and
            // stops.
            for (it in adapter.datas!!) {
                if (it.selectLabel == null) {
                    context.showToast(R.string.mall_dialog_buy_now_error)
                    return@OnMultiClickListener
                }
            }
            // All groups are selected here, so filterAttrs was filled by the last label tap and
            // its first entry is the chosen spec.
            onFinish(filterAttrs!![0], adapter.number)
        })
    }

    fun setData(data: CommodityDetailsBean.Data) {
        details = data.goodsModel!!
        BaseGlideApp.load(context, details.picture, ivIcon)

        matchingAttr = data.itemsList
        // Rebuilds the group rows; the footer row is added by SkuAdapter itself.
        adapter.resetNotify(data.attributeList)
    }

    /**
     * 筛选属性
     */
    private fun filterMatchingAttr(matchingIds: String?, attrGroup: CommodityDetailsBean.Attribute? = null): Boolean {
        if (matchingIds.isNullOrEmpty()) return false
        adapter.datas!!.forEach {
            // The group being checked is skipped, so its own current choice never rules out its
            // other values.
            if (attrGroup != null && it.attributeId == attrGroup.attributeId) return@forEach
            // Groups with no selection impose no constraint.
            if (it.selectLabel?.attributeValueId.isNullOrEmpty()) return@forEach

            // A spec matches only when its comma-separated attributeIds hold the id of every value
            // selected in the other groups.
            if (!matchingIds.split(",").contains(it.selectLabel!!.attributeValueId!!)) {
                // Example: ids "11,21" with selections 11 and 22 fails on 22, so the spec is
                // rejected.
                return false
            }
        }
        return true
    }

    private fun initPrice() {
        // Spec price and stock are shown only when every group has a selection and at least one
        // spec matches; otherwise the product-level values are shown.
        if (adapter.datas!!.firstOrNull { it.selectLabel == null } == null && !filterAttrs.isNullOrEmpty()) {//所有属性已选择
            // The first three types render alike; only the final branch shows the extra price and
            // count views.
            if (skuType == SkuType.AddShopCart) {
                tvSpellPrice.visibility = View.GONE
                tvSpellNum.visibility = View.GONE
                tvPrice.setMoneyStr(context.getString(R.string.dollar) + filterAttrs!![0].salesPrice, R.dimen.sp24)
            } else if (skuType == SkuType.BuyNow) {
                tvSpellPrice.visibility = View.GONE
                tvSpellNum.visibility = View.GONE
                tvPrice.setMoneyStr(context.getString(R.string.dollar) + filterAttrs!![0].salesPrice, R.dimen.sp24)
            } else if (skuType == SkuType.SpellOneBuy) {
                tvSpellPrice.visibility = View.GONE
                tvSpellNum.visibility = View.GONE
                tvPrice.setMoneyStr(context.getString(R.string.dollar) + filterAttrs!![0].salesPrice, R.dimen.sp24)
            } else {
                tvSpellPrice.visibility = View.VISIBLE
                tvSpellNum.visibility = View.VISIBLE
                tvPrice.setMoneyStr(context.getString(R.string.dollar) + filterAttrs!![0].salesPrice, R.dimen.sp24)
                tvSpellPrice.text = "￥${details.originalPrice}"
                tvSpellNum.text = "${details.number}个人"
            }
            // Stock comes from the first matching spec.
            tvRepertory.text = "库存:${filterAttrs!![0].stockQuantity}"
        } else {
            if (skuType == SkuType.AddShopCart) {
                tvSpellPrice.visibility = View.GONE
                tvSpellNum.visibility = View.GONE
                tvPrice.setMoneyStr(context.getString(R.string.dollar) + details.salesPrice, R.dimen.sp24)
            } else if (skuType == SkuType.BuyNow) {
                tvSpellPrice.visibility = View.GONE
                tvSpellNum.visibility = View.GONE
                tvPrice.setMoneyStr(context.getString(R.string.dollar) + details.salesPrice, R.dimen.sp24)
            } else if (skuType == SkuType.SpellOneBuy) {
                tvSpellPrice.visibility = View.GONE
                tvSpellNum.visibility = View.GONE
                tvPrice.setMoneyStr(context.getString(R.string.dollar) + details.salesPrice, R.dimen.sp24)
            } else {
                tvSpellPrice.visibility = View.VISIBLE
                tvSpellNum.visibility = View.VISIBLE
                tvPrice.setMoneyStr(context.getString(R.string.dollar) + details.salesPrice, R.dimen.sp24)
                tvSpellPrice.text = "￥${details.originalPrice}"
                tvSpellNum.text = "${details.number}个人"
            }

            // Fallback stock is the product's total quantity.
            tvRepertory.text = "库存:${details.quantity}"
        }
    }

    override fun show() {
        // Refreshes price and stock before the dialog becomes visible, so a changed skuType is
        // reflected.
        initPrice()
        super.show()
    }

    inner class SkuAdapter(context: Context) : BaseRecyclerAdapter<CommodityDetailsBean.Attribute>(context) {
        /**
         * Order quantity shared by the footer views and the finish callback; starts at 1.
         */
        var number = 1
        override fun getItemCount(): Int {
            // One extra position is reserved for the quantity footer.
            return super.getItemCount() + 1
        }

        override fun getItemViewType(position: Int): Int {
            // Only the last position is the footer (type 1); all others are group rows.
            return if (position != itemCount - 1) 0 else 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            if (viewType != 1) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_sku_category, parent, false)
                return RecyclerHolder(view)
            } else {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_sku_footer, parent, false)
                return RecyclerHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            if (getItemViewType(position) != 1) {
                val bean = getItem(position) as CommodityDetailsBean.Attribute
                holder.setText(R.id.tvTitle, bean.attributeName)

                val recyclerView = holder.getView(R.id.recyclerView) as RecyclerView
                // A recycled row already holds its label adapter, so it is reused instead of
                // creating another decoration and layout manager.
                val adapter = recyclerView.adapter as SkuLabelAdapter?
                if (adapter == null) {
                    recyclerView.layoutManager = FlexboxLayoutManager(mContext)
                    val gradient = DisplayUtil.dp2px(10F)
                    recyclerView.addItemDecoration(GridDecoration(mContext).setDivider(gradient, gradient))
                    recyclerView.adapter = SkuLabelAdapter(mContext, bean.valueList, object : AttrClick(bean) {
                        override fun isCheck(it: CommodityDetailsBean.AttributeValue): Boolean {
                            // Selection is tracked per group by comparing the value with the
                            // group's selectLabel.
                            return attrGroup.selectLabel == it
                        }

                        override fun change(attr: CommodityDetailsBean.AttributeValue?) {
                            // Order matters: selectLabel is set first, notifyDataSetChanged
                            // rebinds every group so enabled states recompute, and super.change
                            // then filters specs using the new selection.
                            attrGroup.selectLabel = attr
                            notifyDataSetChanged()
                            super.change(attr)
                        }
                    })
                } else {
                    // The reused AttrClick is pointed at the newly bound group so isCheck and
                    // change act on it.
                    adapter.attr.attrGroup = bean
                    adapter.resetNotify(bean.valueList)
                }
            } else {
                val view = holder.itemView
                view.findViewById<EditText>(R.id.tvNum).addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        // Empty text resets the quantity to 1.
                        number = if (s.toString().isNotEmpty()) {
                            s.toString().toInt()
                        } else {
                            1
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                })
                // Shows the current quantity when the footer is bound.
                holder.setText(R.id.tvNum, number.toString())
                holder.setOnClickListener(R.id.btnAdd, View.OnClickListener {
                    number += 1
                    holder.setText(R.id.tvNum, number.toString())
                })
                holder.setOnClickListener(R.id.btnPrune, View.OnClickListener {
                    // Decrementing stops at 1.
                    if (number > 1) {
                        number -= 1
                        holder.setText(R.id.tvNum, number.toString())
                    }
                })
            }
        }
    }

    inner class SkuLabelAdapter(context: Context, beans: List<CommodityDetailsBean.AttributeValue>?, val attr: AttrClick) : BaseRecyclerAdapter<CommodityDetailsBean.AttributeValue>(context, beans) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_sku_label_style, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CommodityDetailsBean.AttributeValue) {
            val textView = holder.getView(R.id.tvStyle) as TextView

            textView.text = bean.attributeValueName

            // A selected label always stays enabled so it can be tapped to clear it; others are
            // enabled only if some compatible spec contains them.
            textView.isSelected = attr.isCheck(bean)
            if (textView.isSelected) {
                textView.isEnabled = true
            } else {
                textView.isEnabled = attr.isEnable(bean)
            }
            textView.setOnClickListener {
                // Tapping the selected label passes null, clearing that group's choice.
                attr.change(if (textView.isSelected) null else bean)
            }
        }
    }

    // Holds the group a label list belongs to; isCheck is supplied per row, while isEnable and
    // change use the dialog's spec lists.
    abstract inner class AttrClick(var attrGroup: CommodityDetailsBean.Attribute) {
        abstract fun isCheck(it: CommodityDetailsBean.AttributeValue): Boolean

        /**
         * 是否有与其他已选属性匹配的规格包含该属性值，没有则不可选
         */
        fun isEnable(attr: CommodityDetailsBean.AttributeValue): Boolean {
            // With no specs loaded every label is disabled.
            if (matchingAttr == null || matchingAttr!!.isEmpty()) return false
            // Returns false when the value has no id.
            attr.attributeValueId.isNullOrEmpty() && return false
            for (bean in matchingAttr!!) {
                // Example: with size 22 chosen and specs "11,22" and "12,21", color 11 is enabled
                // through the first spec and color 12 is not, since the second spec lacks 22.
                if (filterMatchingAttr(bean.attributeIds, attrGroup)) {
                    if (bean.attributeIds!!.split(",").contains(attr.attributeValueId!!)) {
                        return true
                    }
                }
            }
            return false
        }

        open fun change(attr: CommodityDetailsBean.AttributeValue?) {
            // An empty spec list leaves image and price untouched.
            if (matchingAttr?.isEmpty() == true) return
            val matchingAttrs = this@SkuDialog.matchingAttr!!
            // No group is excluded here, so a spec survives only if it contains every selected
            // value; unselected groups are ignored.
            filterAttrs = matchingAttrs.filter {
                filterMatchingAttr(it.attributeIds)
            }
            if (filterAttrs.isNullOrEmpty()) {
                // No matching spec falls back to the product picture.
                BaseGlideApp.load(context, details.picture, ivIcon)
            } else {
                BaseGlideApp.load(context, filterAttrs!![0].picture, ivIcon)
            }
            initPrice()
        }

    }

    // Only ToSpell reaches initPrice's final branch, which shows the extra price and count views.
    enum class SkuType {
        AddShopCart,
        BuyNow,
        SpellOneBuy,
        ToSpell
    }
}
