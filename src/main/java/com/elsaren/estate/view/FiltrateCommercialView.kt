/*
 * Dropdown for choosing a HouseType. setFiltrateData loads the options and sets the current type
 * as saveData. The adapter highlights the row equal to saveData. Tapping the already highlighted
 * row closes with dismiss(false). Tapping any other row stores that type and closes with
 * dismiss(true). getSaveData returns the stored type.
 */
package com.elsaren.estate.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.setMultipleClick
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.view.FiltrateView
import com.elsaren.estate.R
import com.elsaren.estate.adapter.EstateFilterAdapter
import com.elsaren.estate.enum_.HouseType

class FiltrateCommercialView @JvmOverloads constructor(context: Context,attrs: AttributeSet?=null): FiltrateView(context, attrs) {
    private var saveData:HouseType?=null
    private val adapter=FilterCommercialAdapter(context)
    init {
        findViewById<RecyclerView>(R.id.recycler).run {
            layoutManager=LinearLayoutManager(getContext())
            // The qualified this is needed because, inside run, a bare adapter would refer to the
            // RecyclerView's own property.
            adapter=this@FiltrateCommercialView.adapter
        }
    }
    override fun getFilterLayout(): Int {
        return R.layout.pop_estate_filtrate_commercial
    }

    override fun getSaveData(): HouseType? {
        return saveData
    }

    fun setFiltrateData(list: List<HouseType>, currentType: HouseType){
        // The current type becomes the selection even if it is not in the list.
        this.saveData= currentType
        adapter.resetNotify(list)
    }
    inner class FilterCommercialAdapter(mContext:Context):EstateFilterAdapter<HouseType>(mContext) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder=RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estate_filter_choice,parent,false))
            holder.setImageRes(R.id.ivSelect,R.drawable.estate_drawable_filter_selected)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: HouseType) {
            holder.setText(R.id.tvName,bean.type)
            // A row is highlighted when it equals the saved type.
            holder.itemView.isSelected= saveData==bean
            holder.itemView.setMultipleClick{
                // isSelected comes from the last bind, so it tells whether this row is the saved
                // type.
                if(holder.itemView.isSelected) {
                    dismiss(false)
                } else {
                    saveData=bean
                    dismiss(true)
                }
                // Rebinds all rows so the highlight follows saveData.
                notifyDataSetChanged()
            }
        }

    }


}
