/*
 * Shows products in two titled sections: a top section first, then the rest. refreshItems flattens
 * two nullable source lists, topProduct and product, into items. Each String in items is a section
 * title and each Product is a row. items also backs getDatas and getItemCount, and only
 * refreshItems and cleanNotify change it. getItemViewType picks the row type from the element's
 * class, and onBindViewHolder casts the element to match.
 */
package com.elsaren.insurance.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.insurance.R
import com.elsaren.insurance.bean.Product
import com.elsaren.insurance.ui.InsuranceDetailsUI

class ProductCategoryAdapter(context: Context) : BaseRecyclerAdapter<Any>(context) {

    private val title = 1
    private val default = 0

    /**
     * Returned by getDatas in place of the base class's list, so titles and products sit in one
     * list.
     */
    private val items: MutableList<Any> = ArrayList()
    override fun getDatas(): MutableList<Any> = items

    override fun getItemCount(): Int {
        return items.size
    }

    private var topProduct: List<Product>? = null

    private var product: MutableList<Product>? = null

    fun setTopProduct(data: List<Product>?) {
        topProduct = data
        refreshItems()
    }

    fun resetProductNotify(resetBeans: MutableList<Product>?) {
        // The list is kept by reference, so a later addProductNotify appends into the caller's own
        // list.
        product = resetBeans
        refreshItems()
    }

    fun addProductNotify(resetBeans: List<Product>?) {
        // An append is dropped unless resetProductNotify has already set a non-null list, and a
        // null argument is also ignored.
        if (product != null && resetBeans != null) {
            product!!.addAll(resetBeans)
            refreshItems()
        }
    }

    /**
     * Clears the list and both sections, then refreshes.
     */
    override fun cleanNotify() {
        items.clear()
        product = null
        topProduct = null
        refreshItems()
    }

    // Rebuilds the flat list: each non-empty section is preceded by its title string
    override fun refreshItems() {
        items.clear()
        // Example: 2 top products and 3 others give 7 items: a title, 2 products, a second title,
        // then 3 products. A null or empty section adds neither its title nor any rows.
        if (topProduct != null && topProduct!!.isNotEmpty()) {
            items.add("为你选优")
            items.addAll(topProduct!!)
        }

        if (product != null && product!!.isNotEmpty()) {
            items.add("更多")
            items.addAll(product!!)
        }
        super.refreshItems()
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is String) {
            title
        } else {
            default
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerHolder {
        return if (itemType == title) {
            val itemView: View = LayoutInflater.from(mContext)
                .inflate(R.layout.item_insurance_category_title, parent, false)
            RecyclerHolder(itemView)
        } else {
            val itemView: View = LayoutInflater.from(mContext)
                .inflate(R.layout.item_insurance_product_list, parent, false)
            RecyclerHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        if (getItemViewType(position) == title) {
            // The top margin is hidden only for a title at position 0. When the top section is
            // empty, that title is the second section's title.
            holder.setVisibility(R.id.topMargin, if (position == 0) View.GONE else View.VISIBLE)
            holder.setText(R.id.tvTitle, items[position] as String)
        } else {
            onBindProductHolder(holder, items[position] as Product)
        }
    }

    private fun onBindProductHolder(holder: RecyclerHolder, bean: Product) {
        BaseGlideApp.load(mContext, bean.picture, holder.itemView.findViewById(R.id.ivIcon))

        val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
        tvName.text = bean.productName

        val tvDesc = holder.itemView.findViewById<TextView>(R.id.tvDesc)
        tvDesc.text = bean.feature

        val tvPrice = holder.itemView.findViewById<TextView>(R.id.tvPrice)
        tvPrice.text = bean.price

        val tvBrand = holder.itemView.findViewById<TextView>(R.id.tvBrand)
        tvBrand.text = bean.companyName

        holder.itemView.setOnClickListener { InsuranceDetailsUI.start(mContext, bean.productId) }
    }
}
