/*
 * A three-column region filter popup. The first column picks a category (area, subway or nearby
 * distance), the second picks an option within it, and the third picks sub-options of that option.
 * While the popup is open, choices live in the three adapters; confirming copies them into the
 * save fields. show() pushes those saved values back into the adapters and the columns, so
 * unconfirmed changes do not persist once a confirm has happened. setFiltrateData fills the first
 * column, and each category click cascades into the next column through the adapter callbacks.
 * paramsKey, centerArea and getFilterText read only the saved state.
 */
package com.elsaren.estate.view

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.fensator.app.view.FiltrateView
import com.elsaren.estate.R
import com.elsaren.estate.bean.AreaBean
import kotlinx.android.synthetic.main.pop_estate_filtrate_region.view.*

class FiltrateRegionView : FiltrateView {

    constructor(context: Context) : this(context, null)

    // The click listeners refer to adapter1..3, which are assigned further down this block; they
    // only run on a tap, after assignment.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        btnReset.setOnClickListener {
            // Reset touches only the open columns by reselecting the first category; the saved
            // fields change only on confirm.
            adapter1.reset()
        }

        btnConfirm.setOnClickListener {
            saveCategory = adapter1.selectCategory
            saveArea = adapter2.selectArea
            // The list is copied rather than shared, because adapter3 clears its own list whenever
            // column one or two changes.
            saveCenterArea.clear()
            saveCenterArea.addAll(adapter3.selectCenterArea)
            dismiss(true)
        }

        // Gives each list a vertical layout and a 0.5dp divider with a footer line, and returns
        // the adapter with its concrete type so it can go into the lateinit fields.
        fun <T : BaseRecyclerAdapter<*>> RecyclerView.setup(adapter: T): T {
            adapter.apply {
                // 布局属性
                layoutManager = LinearLayoutManager(context)

                // 给RecyclerView设置自定义的分割线
                addItemDecoration(LinearDecoration(context)
                        .setDivider(DisplayUtil.dp2px(0.5F))
                        .setColor(R.color.divider)
                        .footerLine(true))

                this@setup.adapter = adapter
            }
            return adapter
        }

        // A new category hides column three and refills column two with no selection, which makes
        // its "不限" row show as selected.
        adapter1 = list1.setup(FilterAdapter(context) { category ->
            list3.visibility = View.GONE
            adapter2.selectArea = null
            adapter2.resetNotify(category.area)
            adapter3.selectCenterArea.clear()

        })

        // Only "areaName" and "subway" open a third column; choosing "不限" keeps it hidden.
        adapter2 = list2.setup(FilterAdapter2(context) { area ->
            adapter3.selectCenterArea.clear()
            when (adapter1.selectCategory?.paramsKey) {
                "areaName", "subway" -> {
                    list3.visibility = if (area.name == "不限") View.GONE else View.VISIBLE
                    adapter3.resetNotify(area.items)
                }
                else -> {
                }
            }

        })

        adapter3 = list3.setup(FilterAdapter3(context))

    }

    private var filterData: MutableList<Category>? = null

    private var saveArea: AreaBean.Area? = null
    private var saveCategory: Category? = null
    private var saveCenterArea: MutableList<AreaBean.Area> = mutableListOf()

    private lateinit var adapter1: FilterAdapter
    private lateinit var adapter2: FilterAdapter2
    private lateinit var adapter3: FilterAdapter3

    val hasFilterData get() = filterData != null

    // Empty string until a category has been confirmed.
    val paramsKey get() = saveCategory?.paramsKey ?: ""

    // 中心区域："海沧,杏林"
    val centerArea: String?
        get() {
            // Two saved items A and B build ",A,B", and substring(1) drops the leading comma to
            // give "A,B"; no items gives null.
            var area = ""
            saveCenterArea.forEach { area += "," + it.name }
            return if (area.isNotEmpty()) area.substring(1) else null
        }

    override fun getFilterLayout() = R.layout.pop_estate_filtrate_region

    // Only the column-two choice is returned here; the column-three choices are read through
    // centerArea.
    override fun getSaveData() = saveArea

    // adapter1.reset() also refills column two through its callback. saveCategory is taken after
    // the reset, so it stays null if there are no categories.
    override fun saveDataReset() {
        saveArea = null
        saveCenterArea.clear()
        adapter1.reset()
        saveCategory = adapter1.selectCategory
        adapter2.selectArea = null
        adapter2.resetNotify(adapter1.selectCategory?.area)
        list3.visibility = View.GONE
    }

    override fun show() {
        super.show()
        // Nothing is restored before the first confirm; the columns keep whatever the user last
        // left.
        if (saveCategory == null) return

        // 第1列:type、name
        adapter1.selectCategory = saveCategory
        adapter1.notifyDataSetChanged()

        // 第2列:region
        adapter2.selectArea = saveArea
        adapter2.resetNotify(adapter1.selectCategory?.area)

        if (saveCenterArea.isNotEmpty()) {
            list3.visibility = View.VISIBLE
            adapter3.selectCenterArea.clear()
            adapter3.selectCenterArea.addAll(saveCenterArea)
            adapter3.resetNotify(adapter2.selectArea?.items)
        } else {
            list3.visibility = View.GONE
            adapter3.selectCenterArea.clear()
        }

    }

    class Category(val paramsKey: String, val name: String, val area: List<AreaBean.Area>)

    /**
     * 选中数据的显示文字，无选中时为 null
     */
    fun getFilterText(hint: String): String? {

        /**
         * The area category shows only the first name, since its sub-items are single-choice.
         * Otherwise, for example, hint "地铁" with two saved stations gives "地铁(2)". A saved area
         * without sub-items shows that area's name, and no saved area gives null.
         */
        return when {
            saveCenterArea.isNotEmpty() -> {
                when (paramsKey) {
                    "areaName" -> saveCenterArea[0].name
                    else -> "$hint(${saveCenterArea.size})"
                }
            }

            saveArea != null -> saveArea?.name ?: ""

            else -> null
        }
    }

    // districtStyle keeps only the area category and hides column one. Flagging the area sub-items
    // singleEnable makes adapter3 render them as type 2, which is single choice with auto-confirm;
    // subway sub-items stay multi-choice.
    fun setFiltrateData(area: List<AreaBean.Area>?, subway: List<AreaBean.Area>?, districtStyle: Boolean = false) {
        filterData = arrayListOf()
        //设置区域 item 相互独立 同时只能选中一个
        area?.forEach { item ->
            item.items?.forEach {
                it.singleEnable = true
            }
        }

        if (area != null) filterData!!.add(Category("areaName", "区域", area))
        if (!districtStyle) {
            if (subway != null) filterData!!.add(Category("subway", "地铁", subway))
            // The distance options carry no sub-items, so choosing one never opens column three.
            filterData!!.add(Category("distance", "附近", mutableListOf(
                    AreaBean.Area(name = "不限"),
                    AreaBean.Area(name = "1KM"),
                    AreaBean.Area(name = "2KM"),
                    AreaBean.Area(name = "3KM")
            )))
        } else {
            list1.visibility = View.GONE
            list2.setBackgroundColor(Color.WHITE)
        }

        // resetNotify selects the first category and fires its callback, which fills column two.
        adapter1.resetNotify(filterData!!)
    }

    // 选择菜单
    inner class FilterAdapter(context: Context, val onClick: (Category) -> Unit) : BaseRecyclerAdapter<Category>(context) {
        var selectCategory: Category? = null

        fun reset() {
            // With an empty list, the previous selection is kept and re-notified.
            if (adapter1.itemCount > 0) selectCategory = adapter1.getItem(0)
            notifyDataSetChanged()
            selectCategory?.let { onClick.invoke(it) }
        }

        /**
         * The first item is selected and the callback fired before super.resetNotify, so column
         * two is refilled in the same pass; an empty list clears the selection without a callback.
         */
        override fun resetNotify(resetBeans: List<Category>?) {
            if (resetBeans.isNullOrEmpty()) {
                selectCategory = null
            } else {
                selectCategory = resetBeans[0]
                onClick.invoke(selectCategory!!)
            }
            super.resetNotify(resetBeans)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_filter_choice, parent, false)).apply {
                setVisibility(R.id.ivSelect, View.GONE)
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Category) {
            holder.setText(R.id.tvName, bean.name)
            holder.itemView.isSelected = selectCategory == bean
            holder.itemView.setOnClickListener {
                // Tapping the current row again does nothing, so the dependent columns are not
                // cleared.
                if (holder.itemView.isSelected) return@setOnClickListener
                selectCategory = bean
                onClick.invoke(bean)
                notifyDataSetChanged()
            }
        }
    }

    // 选项列表
    inner class FilterAdapter2(mContext: Context, val onClick: (AreaBean.Area) -> Unit) : BaseRecyclerAdapter<AreaBean.Area>(mContext) {
        var selectArea: AreaBean.Area? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estate_filter_choice, parent, false)).apply {
                setVisibility(R.id.ivSelect, View.GONE)
            }
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: AreaBean.Area) {
            holder.setText(R.id.tvName, bean.name)
            // && binds tighter than ||, so a null selection highlights the "不限" row.
            holder.itemView.isSelected = selectArea == null && bean.name == "不限" || selectArea == bean
            holder.itemView.setOnClickListener {
                if (holder.itemView.isSelected) return@setOnClickListener
                // "不限" is stored as null, so getSaveData and getFilterText report no area.
                selectArea = if (bean.name == "不限") null else bean
                onClick.invoke(bean)
                notifyDataSetChanged()
            }
        }

    }

    // 子选项
    inner class FilterAdapter3(mContext: Context) : BaseRecyclerAdapter<AreaBean.Area>(mContext) {
        var selectCenterArea: MutableList<AreaBean.Area> = mutableListOf()

        /**
         * singleEnable is checked first, so a "不限" item in a single-choice list is still type 2;
         * this is why the type 2 branch checks the name.
         */
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            return when {
                item?.singleEnable == true -> 2
                item?.name == "不限" -> 1
                else -> 0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val holder = RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_estate_filter_choice, parent, false))
            // Types 1 and 2 use the selected-mark icon; type 0 uses a checkbox icon.
            if (viewType == 1 || viewType == 2) holder.itemView.findViewById<ImageView>(R.id.ivSelect).setImageResource(R.drawable.estate_drawable_filter_selected)
            else holder.itemView.findViewById<ImageView>(R.id.ivSelect).setImageResource(R.drawable.estate_drawable_check)
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            val bean = getItem(position)!!
            holder.setText(R.id.tvName, bean.name)
            when (getItemViewType(position)) {
                1 -> {
                    // "不限" shows as selected exactly when nothing is chosen; tapping it clears all
                    // choices.
                    holder.itemView.isSelected = selectCenterArea.isEmpty()
                    holder.itemView.setOnClickListener {
                        selectCenterArea.clear()
                        notifyDataSetChanged()
                    }
                }
                2 -> {
                    holder.itemView.isSelected = selectCenterArea.contains(bean)
                    holder.itemView.setOnClickListener {
                        selectCenterArea.clear()
                        // Single choice replaces any previous pick, and the programmatic confirm
                        // click then saves and dismisses at once.
                        if (bean.name != "不限") selectCenterArea.add(bean)
                        notifyDataSetChanged()
                        (btnConfirm).callOnClick()
                    }
                }
                else -> {
                    holder.itemView.isSelected = selectCenterArea.contains(bean)
                    holder.itemView.setOnClickListener {
                        // Multi-choice rows toggle membership; the saved list changes only on
                        // confirm.
                        if (holder.itemView.isSelected) selectCenterArea.remove(bean)
                        else selectCenterArea.add(bean)
                        notifyDataSetChanged()
                    }
                }
            }
        }

    }
}
