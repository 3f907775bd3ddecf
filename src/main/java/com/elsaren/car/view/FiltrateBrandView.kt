/*
 * Shows a brand list grouped by index in an IndexableLayout inside a filter pop-up, and stores the
 * tapped brand as a FilterTextValue of its name and id for the base FiltrateView. A header section
 * under the index "☆" adds one extra 不限 entry with a null id, so tapping it yields a value whose
 * id is null. Every tap stores the result and closes the panel with reload requested.
 * setFiltrateData supplies the brand list, and setSaveData lets a caller preset the stored value.
 */
package com.elsaren.car.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.base.library.adapter.RecyclerHolder
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.view.FiltrateView
import com.elsaren.car.R
import com.elsaren.car.bean.Brand
import com.elsaren.car.bean.FilterBean
import com.elsaren.car.bean.FilterTextValue

import me.yokeyword.indexablerv.IndexableAdapter
import me.yokeyword.indexablerv.IndexableLayout
import me.yokeyword.indexablerv.SimpleHeaderAdapter

class FiltrateBrandView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FiltrateView(context, attrs) {


    /**
     * Tapped brand as name and id; null until a tap or setSaveData, and again after saveDataReset.
     */
    private var saveData:FilterTextValue? = null

    private var saveKey: FilterBean.FilterData? = null

    /**
     * Stores the tapped brand and closes the panel with reload requested.
     */
    private var brandAdapter = FilterBrandAdapter(context) {
        this.saveData = it
        dismiss(true)
    }

    override fun getFilterLayout(): Int = R.layout.pop_car_filtrate_brand

    override fun getSaveData(): FilterTextValue? {
        return saveData
    }

    override fun saveDataReset() {
        saveKey = null
        saveData = null
    }

    fun setSaveData(filterTextValue: FilterTextValue){
        saveData = filterTextValue
    }

    init {
        findViewById<IndexableLayout>(R.id.recyclerView).setOverlayStyle_MaterialDesign(R.color.c_00b1ff)
        findViewById<IndexableLayout>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(context))

        findViewById<IndexableLayout>(R.id.recyclerView).setAdapter(brandAdapter)
        // Header adapter under the "☆" index holding a single 不限 Brand whose id is null, giving
        // the list a no-brand choice as its own section.
        val mHeaderAdapter = SimpleHeaderAdapter(brandAdapter, "☆", null, ArrayList<Brand>().apply {
            add(Brand().apply {
                brandName = "不限"
                brandId = null
            })
        })
        findViewById<IndexableLayout>(R.id.recyclerView).addHeaderAdapter(mHeaderAdapter)

    }

    /**
     * Returns an empty string when no FilterData is stored.
     */
    fun getParamsKey(): String {
        return this.saveKey?.paramsKey ?: ""
    }

    /**
     * Replaces the brand rows; the 不限 header entry set up in init stays.
     */
    fun setFiltrateData(bean: List<Brand>) {
        brandAdapter.setDatas(bean)
    }

    override fun show() {
        super.show()
    }

    override fun dismiss(needLoad: Boolean) {
        super.dismiss(needLoad)
    }

    inner class FilterBrandAdapter(mContext: Context, val itemClick: (FilterTextValue) -> Unit) :
        IndexableAdapter<Brand>() {
        /**
         * Keeps a reference to the last list passed to setDatas alongside handing it to
         * IndexableAdapter.
         */
        var beans: List<Brand>? = null

        override fun setDatas(datas: List<Brand>) {
            this.beans = datas
            super.setDatas(datas)
        }

        override fun onCreateTitleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return RecyclerHolder(
                LayoutInflater.from(context).inflate(R.layout.item_car_brand_title, parent, false)
            )
        }

        override fun onCreateContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return RecyclerHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_fiflter_brand_brand, parent, false)
            )
        }

        /**
         * Title rows show the index string of each group.
         */
        override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder, indexTitle: String) {
            holder as RecyclerHolder
            holder.setText(R.id.tvTitle, indexTitle)
        }

        override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, entity: Brand) {
            // The 不限 entry has no logo, so its image view is hidden.
            if (entity.brandName == "不限")
                holder.itemView.findViewById<ImageView>(R.id.iv).visibility = GONE

            holder as RecyclerHolder
            holder.setText(R.id.tvBrand, entity.brandName)
            BaseGlideApp.load(context, entity.img, holder.itemView.findViewById<ImageView>(R.id.iv))
            holder.itemView.setOnClickListener {
                // Builds the value from the brand's name and id; for 不限 the id is null.
                itemClick.invoke(FilterTextValue(entity.brandName,entity.brandId))
            }
        }

    }
}
