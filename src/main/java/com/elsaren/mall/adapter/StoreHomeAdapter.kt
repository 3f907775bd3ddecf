/*
 * Builds a store home page from templates. A template whose cateName is "Default" supplies
 * featured goods. Every other template with goods is flattened into beans as a heading followed by
 * its goods. When featured goods exist, the list starts with seven fixed rows, view types 1 to 7,
 * which together show up to 16 of them. Every later position is shifted back by seven into beans
 * and shown as a category heading or a commodity cell. All of the adapter's view-type and index
 * logic reads modelGoods and beans.
 */
package com.elsaren.mall.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.base.library.adapter.RecyclerHolder
import com.base.library.config.OnMultiClickListener
import com.fensator.app.config.glide.BaseGlideApp
import com.elsaren.mall.R
import com.elsaren.mall.bean.Commodity
import com.elsaren.mall.bean.StoreHomeBean
import com.elsaren.mall.ui.CommodityDetailsUI

class StoreHomeAdapter(val context: Context) : RecyclerView.Adapter<RecyclerHolder>() {
    var beans = mutableListOf<Any>()
    var modelGoods: List<Commodity>? = null

    private val Model1 = 1
    private val Model2 = 2
    private val Model3 = 3
    private val Model4 = 4
    private val Model5 = 5
    private val Model6 = 6
    private val Model7 = 7
    private var CategoryName = 0
    private val Items = 8

    /**
     * Clears earlier content first. If several templates are named "Default", the last one's goods
     * are kept. A non-default template with a null or empty goods list adds nothing, not even its
     * heading.
     */
    fun setData(datas: List<StoreHomeBean.Template>?) {
        beans.clear()
        modelGoods = null
        if (datas.orEmpty().isEmpty()) {
            modelGoods = null
        } else {
            datas!!.forEach {
                if (it.cateName == "Default") {
                    modelGoods = it.goodsList
                } else {
                    if (it.goodsList.orEmpty().isNotEmpty()) {
                        beans.add(it)
                        beans.addAll(it.goodsList!!)
                    }
                }
            }
        }
    }

    /**
     * Returns true for every row except commodity cells, including the seven featured rows and
     * headings.
     */
    fun isOneSpan(position: Int): Boolean {
        return Items != getItemViewType(position)
    }

    /**
     * Example: 3 featured goods and beans holding one heading plus 4 goods give 7 + 5 = 12 rows.
     * With no featured goods the count is just beans.size.
     */
    override fun getItemCount(): Int {
        return (modelGoods?.size ?: 0).let {
            if (it > 0) {
                Model7
            } else {
                0
            }
        } +
                beans.size
    }

    /**
     * While featured goods exist, positions 0 to 6 map directly to view types 1 to 7. Later
     * positions index into beans after subtracting 7, so position 7 in the example above reads
     * beans[0], the heading, and gets type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if ((modelGoods?.size ?: 0) > 0 && position < Model7) {
            position + 1
        } else {
            val pos = if ((modelGoods?.size
                            ?: 0) > 0
            ) {
                position - Model7
            } else {
                position
            }
            if (beans[pos] is StoreHomeBean.Template) {
                CategoryName
            } else {
                Items
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        return if (viewType == Model1) {
            RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_store_model1, parent, false))
        } else if (viewType == Model2) {
            RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_store_model2, parent, false))
        } else if (viewType == Model3) {
            RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_store_model3, parent, false))
        } else if (viewType == Model4) {
            RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_store_model4, parent, false))
        } else if (viewType == Model5) {
            RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_store_model5, parent, false))
        } else if (viewType == Model6) {
            RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_store_model6, parent, false))
        } else if (viewType == Model7) {
            RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_store_model7, parent, false))
        } else if (viewType == CategoryName) {
            RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_store_category_name, parent, false))
        } else {
            RecyclerHolder(LayoutInflater.from(context).inflate(R.layout.mall_item_commodity_grid, parent, false))
        }
    }

    /**
     * Featured rows take fixed slots in modelGoods: row 1 takes index 0, rows 2 to 4 take two each
     * (1 to 6), and rows 5 to 7 take three each (7 to 15). That gives 16 slots.
     */
    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            Model1 -> {
                onBindOneGoods(holder, 0)
            }
            Model2 -> {
                onBindTwoGoods(holder, 1, 2)
            }
            Model3 -> {
                onBindTwoGoods(holder, 3, 4)
            }
            Model4 -> {
                onBindTwoGoods(holder, 5, 6)
            }
            Model5 -> {
                onBindThreeGoods(holder, 7, 8, 9)
            }
            Model6 -> {
                onBindThreeGoods(holder, 10, 11, 12)
            }
            Model7 -> {
                onBindThreeGoods(holder, 13, 14, 15)
            }
            CategoryName -> {
                // Same offset as getItemViewType, so the index points at the Template that
                // produced this view type.
                val pos = if ((modelGoods?.size ?: 0) > 0) {
                    position - Model7
                } else {
                    position
                }
                holder.setText(R.id.tvName, (beans[pos] as StoreHomeBean.Template).cateName)
            }
            else -> {
                // Any other type is a commodity cell, found with the same offset into beans.
                val pos = if ((modelGoods?.size ?: 0) > 0) {
                    position - Model7
                } else {
                    position
                }
                val bean = beans[pos] as Commodity
                holder.setText(R.id.tvTitle, bean.name)
                holder.setText(R.id.tvPrice, context.getString(R.string.dollar) + bean.salesPrice)
                BaseGlideApp.load(context, bean.picture, holder.getView<ImageView>(R.id.ivIcon))
                bindCommodityClick(holder.itemView, bean)
            }
        }
    }

    /**
     * Returns null for slots beyond the featured list. With 3 featured goods, slot 5 gives null
     * and that cell shows an empty name and price.
     */
    private fun getModelGoods(position: Int): Commodity? {
        return if ((modelGoods?.size ?: 0) > position) {
            modelGoods!![position]
        } else {
            null
        }
    }

    private fun onBindOneGoods(holder: RecyclerHolder, modelIndex: Int) {
        val bean = getModelGoods(modelIndex)
        BaseGlideApp.load(context, bean?.picture, holder.getView<ImageView>(R.id.ivIcon))
        holder.setText(R.id.tvName, bean?.name ?: "")
        holder.setText(R.id.tvPrice, bean?.let { context.getString(R.string.dollar) + it.salesPrice } ?: "")
        bindCommodityClick(holder.getView(R.id.btnCommodity1), bean)
    }

    /**
     * Each wider binder first fills the earlier cells through the narrower binder, then fills its
     * own extra cell, so cell ids 1 to 3 line up with the given slots.
     */
    private fun onBindTwoGoods(holder: RecyclerHolder, modelIndex: Int, modelIndex2: Int) {
        onBindOneGoods(holder, modelIndex)
        val bean = getModelGoods(modelIndex2)
        BaseGlideApp.load(context, bean?.picture, holder.getView<ImageView>(R.id.ivIcon2))
        holder.setText(R.id.tvName2, bean?.name ?: "")
        holder.setText(R.id.tvPrice2, bean?.let { context.getString(R.string.dollar) + it.salesPrice } ?: "")
        bindCommodityClick(holder.getView(R.id.btnCommodity2), bean)
    }

    private fun onBindThreeGoods(holder: RecyclerHolder, modelIndex: Int, modelIndex2: Int, modelIndex3: Int) {
        onBindTwoGoods(holder, modelIndex, modelIndex2)
        val bean = getModelGoods(modelIndex3)
        BaseGlideApp.load(context, bean?.picture, holder.getView<ImageView>(R.id.ivIcon3))
        holder.setText(R.id.tvName3, bean?.name ?: "")
        holder.setText(R.id.tvPrice3, bean?.let { context.getString(R.string.dollar) + it.salesPrice } ?: "")
        bindCommodityClick(holder.getView(R.id.btnCommodity3), bean)
    }

    /**
     * A listener is still set for an empty slot, but it returns at once, so tapping a blank
     * featured cell opens nothing.
     */
    private fun bindCommodityClick(view: View, bean: Commodity?) {
        view.setOnClickListener(OnMultiClickListener {
            if (bean == null) return@OnMultiClickListener
            CommodityDetailsUI.start(context, bean.goodsId)
        })
    }
}
