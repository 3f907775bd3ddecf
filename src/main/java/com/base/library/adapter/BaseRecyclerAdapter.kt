/*
 * Keeps an adapter-owned copy of a list, exposes it by position, and turns every change into a
 * full or animated RecyclerView refresh. Subclasses bind items through the two-argument
 * onBindViewHolder. An optional no-data view is shown only while the item count is zero.
 */
package com.base.library.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BaseRecyclerAdapter<T>(@get:JvmName("mContext") var mContext: Context, beans: List<T>? = null, private val noDataView: View? = null) : RecyclerView.Adapter<RecyclerHolder>() {

    /** Java-style accessor that some adapters call */
    fun getMContext(): Context = mContext

    /**
     * A null list and an empty list both give an item count of 0. resetNotify(null) brings the
     * list back to null.
     */
    private var adapterBeans: MutableList<T>? = null

    init {
        // Elements are copied into a new list, so later adds and removes here never change the
        // caller's list.
        if (beans != null) {
            adapterBeans = mutableListOf()
            adapterBeans!!.addAll(beans)
        }
    }

    open fun getDatas(): MutableList<T>? = adapterBeans

    /** getDatas() read as a property */
    val datas: MutableList<T>?
        @JvmName("datas") get() = getDatas()

    /**
     * A position at or past the end gives null instead of throwing. For example, with 3 items,
     * position 3 gives null.
     */
    open fun getItem(position: Int): T? = if (position < (adapterBeans?.size ?: 0)) adapterBeans?.get(position) else null

    open fun onBindViewHolder(holder: RecyclerHolder, bean: T) {}

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        // Null items are not passed to subclasses, so their rows keep whatever the holder last
        // showed.
        if (getItem(position) != null)
            onBindViewHolder(holder, getItem(position)!!)
    }

    override fun getItemViewType(position: Int): Int = super.getItemViewType(position)

    open fun refreshItems() {
        notifyDataSetChanged()
        // The no-data view is checked after every refresh, so it tracks the list through add,
        // remove, reset and clean.
        noDataView?.apply {
            visibility = if (itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int = if (adapterBeans?.isNotEmpty() == true) adapterBeans!!.size else 0

    open fun remove(position: Int) {
        // Out-of-range positions are ignored without a refresh.
        if (adapterBeans != null && adapterBeans!!.size > position && position >= 0) {
            adapterBeans!!.removeAt(position)
            refreshItems()
        }
    }

    fun removeAnim(position: Int) {
        if (adapterBeans != null) {
            adapterBeans!!.removeAt(position)
        }
        notifyItemRemoved(position)
        // Rows after the removed one are rebound, so any positions they captured move down by one.
        notifyItemRangeChanged(position, itemCount - position)
        noDataView?.apply {
            visibility = if (itemCount == 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * By default the index is the current size, so the item goes at the end. A null item is
     * ignored.
     */
    open fun addNotify(addBean: T?, index: Int = getDatas()?.size ?: 0) {
        addBean ?: return
        if (adapterBeans == null) adapterBeans = mutableListOf()
        adapterBeans!!.add(index, addBean)
        refreshItems()
    }

    open fun addNotify(addBeans: List<T>?) {
        if (addBeans != null) {
            if (adapterBeans == null) adapterBeans = mutableListOf()
            adapterBeans!!.addAll(addBeans)
        }
        refreshItems()
    }

    /**
     * A null list drops the storage instead of clearing it. Either way the adapter shows zero
     * items.
     */
    open fun resetNotify(resetBeans: List<T>?) {
        if (resetBeans == null) {
            adapterBeans = null
        } else {
            if (adapterBeans == null) adapterBeans = mutableListOf()
            adapterBeans!!.clear()
            adapterBeans!!.addAll(resetBeans)
        }
        refreshItems()

    }

    open fun cleanNotify(){
        if (adapterBeans != null) {
            adapterBeans!!.clear()
        }
        refreshItems()
    }


}
