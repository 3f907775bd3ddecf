// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served here): a RecyclerView adapter over a list of items of several view types.
package com.netease.nim.uikit.common.ui.recyclerview.adapter

import android.support.v7.widget.RecyclerView

abstract class BaseMultiItemFetchLoadAdapter<T, K : RecyclerView.ViewHolder>(
    protected val recyclerView: RecyclerView,
    data: List<T>?
) : RecyclerView.Adapter<K>() {
    private val items = ArrayList<T>(data ?: emptyList())

    fun getData(): MutableList<T> = items

    fun getItem(position: Int): T? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    fun setNewData(data: List<T>?) {
        items.clear()
        if (data != null) items.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(item: T) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun setData(position: Int, item: T) {
        items[position] = item
        notifyItemChanged(position)
    }

    protected abstract fun getViewType(item: T): Int

    override fun getItemViewType(position: Int): Int = getViewType(items[position])
}
