/*
 * Shows a centred list dialog in which several filter options can be ticked. The options come from
 * the FilterDataBean for a code passed to show. The selection lives in each item's isSelect flag,
 * which the adapter both draws and toggles. When show receives a new code, it clears the old flags
 * and loads that code's list, while the same code keeps earlier choices. Confirm requires at least
 * one choice, hands the chosen items to chooseFinish, and closes. setMaxChoose caps how many items
 * can be ticked.
 */
package com.elsaren.decoration.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.setMultipleClick
import com.base.library.showToast
import com.base.library.utils.DisplayUtil
import com.elsaren.decoration.R
import com.elsaren.decoration.bean.FilterDataBean
import kotlinx.android.synthetic.main.dialog_decoration_multiple.*

class MultipleDialog(context: Activity, val filterData: FilterDataBean, val chooseFinish: (List<FilterDataBean.FilterData>) -> Unit) : Dialog(context, R.style.dialogBase) {
    // The large default acts as no practical limit until setMaxChoose lowers it.
    private var maxSize = 9999

    private lateinit var adapter: DataAdapter
    // Stays null until the first show; afterwards it decides whether the list must be reloaded.
    private var currentCode: String? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_decoration_multiple, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = DisplayUtil.dp2px(30f)
        // The 30dp side padding, together with the MATCH_PARENT width, leaves a margin on both
        // sides of the screen.
        window?.decorView?.setPadding(padding, 0, padding, 0)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        setCanceledOnTouchOutside(true)
        setContentView(root)

        // Caps the list at 250dp, so longer option lists scroll inside the dialog.
        maxRecycler.setMaxHeight(DisplayUtil.dp2px(250f))
        maxRecycler.layoutManager = LinearLayoutManager(context)
        maxRecycler.addItemDecoration(LinearDecoration(context).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider))
        adapter = DataAdapter(context)
        maxRecycler.adapter = adapter

        btnConfirm.setMultipleClick {
            val data = adapter.getSelect()
            // With nothing ticked, a toast appears and the dialog stays open without calling
            // chooseFinish.
            if (data.size == 0) {
                context.showToast("请选择内容")
                return@setMultipleClick
            }
            chooseFinish(data)
            cancel()
        }
        btnCancel.setOnClickListener { cancel() }
    }

    // Returns the dialog for chaining, e.g. MultipleDialog(a, data,
    // cb).setMaxChoose(3).show(code).
    fun setMaxChoose(maxSize: Int): MultipleDialog {
        this.maxSize = maxSize
        return this
    }

    fun show(code: String) {
        if (currentCode == null || currentCode != code) {
            currentCode = code
            // Clears the flags on the items being replaced, so they do not show as ticked if those
            // objects appear again.
            adapter.datas?.forEach { it.isSelect = false }
            adapter.resetNotify(filterData.getFilterData(code))
        }

        super.show()
    }

    inner class DataAdapter(context: Context) : BaseRecyclerAdapter<FilterDataBean.FilterData>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_decoration_dialog_multiple, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: FilterDataBean.FilterData) {
            holder.itemView.findViewById<TextView>(R.id.tvOption).text = bean.text
            holder.itemView.isSelected = bean.isSelect
            holder.itemView.setOnClickListener {
                // Deselecting is always allowed. Selecting is refused at the cap: with maxSize 3
                // and three ticked, tapping an unticked row only shows the limit toast.
                if (bean.isSelect || getSelect().size != maxSize) {
                    bean.isSelect = !bean.isSelect
                    // Rebinds every row, so the item's isSelected state redraws from the flag.
                    notifyDataSetChanged()
                } else {
                    mContext.showToast("最多选择${maxSize}个")
                }
            }
        }

        /**
         * Builds a new list on each call by scanning all items, keeping the on-screen order.
         */
        fun getSelect(): List<FilterDataBean.FilterData> {
            val array = ArrayList<FilterDataBean.FilterData>()
            datas?.forEach { if (it.isSelect) array.add(it) }
            return array
        }
    }
}
