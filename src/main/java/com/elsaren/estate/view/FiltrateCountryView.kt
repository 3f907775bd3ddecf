/*
 * Presents a two-level area picker inside a filter popup: an indexed list of areas, headed by a
 * fixed "不限" entry, and a second list of the tapped area's sub-items. Tapping a first-level area
 * other than "不限" stores it in oneSelect and shows the second list with its items. Tapping "不限" at
 * either level, or any second-level item, writes saveData and calls dismiss(true). Before any tap,
 * both adapters highlight rows whose hasSelectData matches the country passed to setFiltrateData;
 * after a tap, they highlight the tapped row. saveDataReset clears the stored result and both
 * selections.
 */
package com.elsaren.estate.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.base.library.adapter.RecyclerHolder
import com.fensator.app.view.FiltrateView
import com.elsaren.estate.R
import com.elsaren.estate.bean.FilterBean
import com.elsaren.estate.bean.FilterTextValue
import com.elsaren.estate.bean.OutSideFiltrateCountry
import kotlinx.android.synthetic.main.outside_filtrate_country.view.*
import me.yokeyword.indexablerv.IndexableAdapter
import me.yokeyword.indexablerv.SimpleHeaderAdapter

/**
 * 筛选区域
 */
class FiltrateCountryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FiltrateView(context, attrs) {

    override fun getFilterLayout(): Int = R.layout.outside_filtrate_country

    /**
     * Returns what the last finishing tap or setSaveData stored, or null until one of them runs.
     */
    override fun getSaveData(): FilterTextValue? {
        return saveData
    }

    /**
     * Clearing selectBean on both adapters makes rows fall back to highlighting by country on the
     * next bind.
     */
    override fun saveDataReset() {
        saveKey = null
        saveData = null
        brandAdapter.selectBean = null
        brandAdapter1.selectBean = null
        brandAdapter.notifyDataSetChanged()
        brandAdapter1.notifyDataSetChanged()
    }

    /**
     * Lets a caller restore a chosen value without going through the lists.
     */
    fun setSaveData(filterTextValue: FilterTextValue) {
        saveData = filterTextValue
    }

    /**
     * 获取筛选参数key
     */
    val paramsKey: String
        get() = if (saveKey != null) {
            // Gives an empty string when no key is stored or the stored key has no paramsKey.
            saveKey!!.paramsKey ?: ""
        } else {
            ""
        }

    /**
     * True once setFiltrateData has passed a non-null list to the first-level adapter.
     */
    val hasFilterData: Boolean
        get() = brandAdapter.beans != null

    private var brandAdapter: FilterBrandAdapter
    private var brandAdapter1: FilterBrandAdapter1

    init {
        recyclerView1.setOverlayStyle_MaterialDesign(R.color.c_00b1ff)
        recyclerView1.setLayoutManager(LinearLayoutManager(context))
        // This handles taps on the second level, where "不限" means the whole parent area, so the
        // result takes oneSelect's name and id rather than the tapped row's. For example, with
        // parent area A with id 5, tapping 不限 saves (A, 5).
        brandAdapter1 = FilterBrandAdapter1(context, { value, _ ->
            if (value?.text == "不限") {
                saveData = FilterTextValue(this.oneSelect?.areaName, this.oneSelect?.areaId)
            } else {
                saveData = value
            }
            // Hides the second list before dismissing, so the popup next appears with only the
            // first level showing.
            recyclerView1.setVisibility(View.GONE)
            view1.setVisibility(View.GONE)
            dismiss(true)
        })
        recyclerView1.setAdapter(brandAdapter1)


        recyclerView.setOverlayStyle_MaterialDesign(R.color.c_00b1ff)
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        // This handles taps on the first level, where only the "不限" row finishes the choice; any
        // other area still needs a pick from its sub-items.
        brandAdapter = FilterBrandAdapter(context, { value, oneSelect ->
            if (value?.text == "不限") {
                // For the header entry this saves the text "不限" with a null value, because its
                // areaId is null.
                saveData = FilterTextValue(value?.text, value?.value)
                recyclerView1.setVisibility(View.GONE)
                view1.setVisibility(View.GONE)
                dismiss(true)
            } else {
                // Kept so that a later second-level "不限" tap can report this area.
                this.oneSelect = oneSelect
                brandAdapter1.setDatas(oneSelect?.items)
                recyclerView1.setVisibility(View.VISIBLE)
                view1.setVisibility(View.VISIBLE)

            }
        })
        recyclerView.setAdapter(brandAdapter)


        // Builds the single header entry, with no id and no sub-items, shown above the indexed
        // areas.
        val list: MutableList<OutSideFiltrateCountry.OutSide> = mutableListOf()
        val areaBean = OutSideFiltrateCountry.OutSide()
        areaBean.areaName = "不限"
        areaBean.areaId = null
        areaBean.items = null
        list.clear()
        list.add(areaBean)

        // Puts the entry under the index mark "☆", ahead of the indexed data, and binds it through
        // brandAdapter.
        val simpleHeaderAdapter = SimpleHeaderAdapter(brandAdapter, "☆", null, list)
        recyclerView.addHeaderAdapter(simpleHeaderAdapter)
    }

    /**
     * Passed to hasSelectData to pre-highlight rows before the user taps any.
     */
    private var country: String? = null
    fun setFiltrateData(bean: List<OutSideFiltrateCountry.OutSide>?, outSelectData: String? = null) {
        country = outSelectData
        brandAdapter.setDatas(bean)
    }

    override fun show() {
        super.show()
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
    }

    /**
     * Read by paramsKey and cleared by saveDataReset.
     */
    private var saveKey: FilterBean.FilterData? = null
    private var saveData: FilterTextValue? = null

    private var oneSelect: OutSideFiltrateCountry.OutSide? = null
    /**
     * Indexed adapter for first-level areas; it reports each tap as the row's name and id pair
     * plus the row itself.
     */
    private inner class FilterBrandAdapter(mContext: Context, val itemClick: (FilterTextValue, OutSideFiltrateCountry.OutSide) -> Unit) : IndexableAdapter<OutSideFiltrateCountry.OutSide>() {
        /**
         * Kept beside the library's own copy so that hasFilterData can tell whether data was ever
         * set.
         */
        var beans: List<OutSideFiltrateCountry.OutSide>? = null
        var selectBean: OutSideFiltrateCountry.OutSide? = null

        override fun setDatas(datas: List<OutSideFiltrateCountry.OutSide>?) {
            beans = datas
            super.setDatas(datas)
        }

        override fun onCreateTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return RecyclerHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_outside_country_title, parent, false))
        }

        override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return RecyclerHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_outside_fiflter_country, parent, false))
        }

        override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder, indexTitle: String) {
            (holder as RecyclerHolder).setText(R.id.tvTitle, indexTitle)

        }

        /**
         * Once a row has been tapped, the highlight compares each entity with selectBean using ==;
         * until then it uses country.
         */
        override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: OutSideFiltrateCountry.OutSide) {
            (holder as RecyclerHolder).setText(R.id.tvBrand, entity.areaName)
            if (selectBean == null) {
                holder.itemView.findViewById<TextView>(R.id.tvBrand).isSelected = entity.hasSelectData(country ?: "")
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvBrand).isSelected = entity == selectBean
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // notifyDataSetChanged rebinds every row, so the old highlight clears before
                    // the callback runs.
                    selectBean = entity
                    notifyDataSetChanged()
                    itemClick.invoke(FilterTextValue(entity.areaName, entity.areaId), entity)
                }
            })
        }

    }
    /**
     * Same binding and tap handling as FilterBrandAdapter, used for the sub-items of oneSelect.
     */
    private inner class FilterBrandAdapter1(mContext: Context, val itemClick: (FilterTextValue, OutSideFiltrateCountry.OutSide) -> Unit) : IndexableAdapter<OutSideFiltrateCountry.OutSide>() {
        var beans: List<OutSideFiltrateCountry.OutSide>? = null
        var selectBean: OutSideFiltrateCountry.OutSide? = null

        override fun setDatas(datas: List<OutSideFiltrateCountry.OutSide>?) {
            beans = datas
            super.setDatas(datas)
        }

        override fun onCreateTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return RecyclerHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_outside_country_title, parent, false))
        }

        override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return RecyclerHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_outside_fiflter_country, parent, false))
        }

        override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder, indexTitle: String) {
            (holder as RecyclerHolder).setText(R.id.tvTitle, indexTitle)

        }

        override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: OutSideFiltrateCountry.OutSide) {
            (holder as RecyclerHolder).setText(R.id.tvBrand, entity.areaName)
            // Before any tap here, sub-items are matched against the same country value as the
            // first-level areas.
            if (selectBean == null) {
                holder.itemView.findViewById<TextView>(R.id.tvBrand).isSelected = entity.hasSelectData(country ?: "")
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvBrand).isSelected = entity == selectBean
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    selectBean = entity
                    notifyDataSetChanged()
                    itemClick.invoke(FilterTextValue(entity.areaName, entity.areaId), entity)
                }
            })
        }

    }
}
