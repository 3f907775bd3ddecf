/*
 * A filter panel on top of FiltrateView that lists FilterData options in a three-column grid, at
 * most 250dp tall, and holds at most one choice. Tapping a tile stores it in the adapter, rebinds
 * the grid and calls dismiss(true). getSaveData then hands back the stored choice. setFilterData
 * replaces the options through resetNotify.
 */
package com.elsaren.decoration.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.utils.DisplayUtil
import com.base.library.view.MaxRecyclerView
import com.fensator.app.view.FiltrateView
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.FilterDataBean.FilterData

class TypeFilterView(context: Context, attrs: AttributeSet? = null) : FiltrateView(context, attrs) {
    private val adapter: TypeAdapter

    override fun getFilterLayout(): Int {
        return R.layout.view_decoration_type
    }

    /**
     * This is null when nothing has been chosen or when the "no limit" tile was picked.
     */
    override fun getSaveData(): FilterData? = adapter.selectData

    fun setFilterData(filterData: List<FilterData>?){
        adapter.resetNotify(filterData)
    }

    init {
        // Values are converted from dp to pixels. The padding becomes the grid's left and right
        // border.
        val padding = DisplayUtil.dp2px(15F)
        val maxHeight = DisplayUtil.dp2px(250F)
        findViewById<MaxRecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 3)
        findViewById<MaxRecyclerView>(R.id.recyclerView).addItemDecoration(GridDecoration(context).setSize(30F, 12F).setBorder(0, padding, 0, padding))
        findViewById<MaxRecyclerView>(R.id.recyclerView).setMaxHeight(maxHeight)
        // A completed selection closes the panel by calling dismiss(true).
        adapter = TypeAdapter {
            dismiss(true)
        }
        findViewById<MaxRecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private inner class TypeAdapter(val selectClick: () -> Unit) : BaseRecyclerAdapter<FilterData>(context, null) {
        var selectData: FilterData? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_decoration_filter, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder,  bean: FilterData) {
            // The tile is matched with FilterData equality, so equal beans all appear selected.
            holder.itemView.isSelected = selectData == bean
            val localTvCategory = holder.itemView.findViewById<TextView>(R.id.tvType)
            localTvCategory.text = bean.text
            holder.itemView.setOnClickListener {
                // Tapping the tile that is already selected does nothing, so the panel is not
                // dismissed again.
                if (holder.itemView.isSelected) {
                    return@setOnClickListener
                }
                // "不限" (no limit) clears the selection
                selectData = if (bean.text == "不限") {
                    null
                } else {
                    bean
                }
                // Every row is rebound, so the previously selected tile loses its selected state.
                notifyDataSetChanged()
                selectClick.invoke()
            }
        }


    }
}
