/*
 * Shows a centered single-choice list dialog over items of any type T, and hands the tapped item
 * back to the caller through make. The caller fills it with setData, which sets the title and
 * replaces the adapter's rows. Each row shows getFilterText() for SingleFilter items and
 * toString() otherwise. A tap stores the item in singleSelect, calls make, redraws the rows and
 * dismisses the dialog. singleSelect is shared between the dialog and its inner adapter, so the
 * chosen row is highlighted the next time the dialog is shown.
 */
package com.elsaren.mall.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.base.library.view.MaxRecyclerView
import com.elsaren.mall.R

/**
 * 商城 - 列表弹框
 */
class MallSingleDialog<T>(context: Activity, val make:(T)->Unit): Dialog(context, R.style.dialogBase){

    interface SingleFilter{
        /**
         * 单选自定义获取显示的文字
         */
        fun getFilterText():String
    }

    private val adapter:StringAdapter

    /**
     * Each bound item is compared with this value using ==, so the equals of T decides which row
     * is highlighted; setting it from outside preselects a row, and null highlights none.
     */
    var singleSelect:T?=null

    /**
     * Relies on init having called setContentView, or the title lookup fails; a null data list is
     * passed to resetNotify unchanged.
     */
    fun setData(title:String, data: List<T>? = null){
        findViewById<TextView>(R.id.tvTitle).text=title
        adapter.resetNotify(data)
    }

    init {
        val view=LayoutInflater.from(context).inflate(R.layout.dialog_mall_single, null)
        // 设置内容区域的Padding
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inset of 30 dp on each side keeps the match-parent window away from the screen edges.
        val padding=DisplayUtil.dp2px(30f)
        window?.decorView?.setPadding(padding,0,padding,0)
        val lp=window?.attributes
        if (lp!=null){
            lp.width= WindowManager.LayoutParams.MATCH_PARENT
            lp.height= WindowManager.LayoutParams.WRAP_CONTENT
            // 屏幕中间
            lp.gravity= Gravity.CENTER
            window!!.attributes= lp
        }
        setCanceledOnTouchOutside(true)
        // 设置content view
        setContentView(view)

        // Long lists scroll inside a 500 dp cap instead of pushing the dialog past the screen.
        findViewById<MaxRecyclerView>(R.id.recyclerView).setMaxHeight(DisplayUtil.dp2px(500f))
        findViewById<MaxRecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(context)
        findViewById<MaxRecyclerView>(R.id.recyclerView).addItemDecoration(
            LinearDecoration(context).setDivider(DisplayUtil.dp2px(0.5f)).setColor(R.color.divider)
        )
        // The val is assigned here, after the recycler view exists, and attached to it on the next
        // line.
        adapter= StringAdapter(context)
        findViewById<MaxRecyclerView>(R.id.recyclerView).adapter=adapter

    }

    /**
     * 隐藏标题
     */
    fun hideTitle(){
        findViewById<TextView>(R.id.tvTitle).visibility=View.GONE
    }
    private inner class StringAdapter(context: Context):BaseRecyclerAdapter<T>(context){

        override fun onBindViewHolder(holder: RecyclerHolder, bean: T) {
            // Set on every bind, true or false, because recycled holders would otherwise keep the
            // highlight of an earlier row.
            holder.itemView.isSelected=bean==singleSelect
            holder.setText(R.id.tvOption,if(bean is SingleFilter) bean.getFilterText() else bean.toString())
            holder.itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(p0: View?) {
                    singleSelect=bean
                    @Suppress("UNCHECKED_CAST")
                    make(bean)
                    // Rebinds every row so the highlight moves to the new choice before the dialog
                    // closes.
                    notifyDataSetChanged()
                    this@MallSingleDialog.dismiss()
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(getMContext()).inflate(R.layout.item_mall_dialog_single, parent, false))
        }
    }
}
