/*
 * Shows violation records in a modal dialog built around a pull-to-refresh list with pulling
 * turned off. The init block inflates the layout and builds an empty-state view and the adapter.
 * The caller then passes rows through setData, which returns the dialog so that calls can be
 * chained. The confirm button only dismisses the dialog.
 */
package com.elsaren.car.Dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.ui.BaseUI
import com.shihang.pulltorefresh.PullRecyclerView
import com.elsaren.car.R
import com.elsaren.car.bean.ViolationLists

class CarCheckViolationsDialog(context: BaseUI) : Dialog(context, R.style.dialogBase) {

    private val carCheckAdapter: CarCheckAdapter

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_car_check_violations, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Touches outside the dialog do not close it, so on screen it closes only through the
        // confirm button.
        setCanceledOnTouchOutside(false)
        setContentView(view)

        findViewById<PullRecyclerView>(R.id.pullView).swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        // The list is passed as the parent only to supply layout params, and the view is not
        // attached here. It goes to setAdapter together with the adapter below.
        val empty = LayoutInflater.from(context).inflate(R.layout.layout_empty, findViewById<PullRecyclerView>(R.id.pullView), false)
        empty.findViewById<TextView>(R.id.tvMessage).text = "暂未查到违章记录"
        carCheckAdapter = CarCheckAdapter(context)
        findViewById<PullRecyclerView>(R.id.pullView).setAdapter(carCheckAdapter, empty)
        // Both pull directions are off, so the list stays static and new rows arrive only through
        // setData.
        findViewById<PullRecyclerView>(R.id.pullView).setPullEnable(false, false)

        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            dismiss()
        }
    }

    /**
     * resetNotify replaces all current rows with result. Returning this allows chains such as
     * setData(list).show().
     */
    fun setData(result: List<ViolationLists>): CarCheckViolationsDialog {
        carCheckAdapter.resetNotify(result)
        return this
    }

    /**
     * Inflates one car_check_violations_item row per ViolationLists and fills it with that
     * record's date, act and area.
     */
    class CarCheckAdapter(context: Context) : BaseRecyclerAdapter<ViolationLists>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.car_check_violations_item, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: ViolationLists) {
            holder.itemView.findViewById<TextView>(R.id.tv_date).text = bean.date
            holder.itemView.findViewById<TextView>(R.id.tv_act).text = bean.act
            holder.itemView.findViewById<TextView>(R.id.tv_area).text = bean.area

        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)
        }


        override fun getItemCount(): Int {
            return super.getItemCount()
        }
    }
}
