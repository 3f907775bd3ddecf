/*
 * Shows a full-width bottom dialog with a three-column grid and a cancel button. Both the button
 * and a touch outside cancel it. Everything is built in the init block. The inner Adapter reports
 * a fixed count of ten and binds nothing beyond what BaseRecyclerAdapter does, so the grid always
 * lays out ten item_mall_live_silence cells.
 */
package com.live.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.utils.DisplayUtil
import com.elsaren.mall.R
import kotlinx.android.synthetic.main.live_silence_dialog.*

class LiveSilenceDialog(context: Context)
    : Dialog(context, R.style.dialog_bottom) {
    // Set once in init and attached to rvSmallStore.
    private lateinit var adapter: Adapter

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.live_silence_dialog, null)

        // Requested before setContentView, the order Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)

        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        if (lp != null) window!!.attributes = lp
        setCanceledOnTouchOutside(true)
        setContentView(view)


        btnCancel.setOnClickListener {
            cancel()
        }

        rvSmallStore.layoutManager = GridLayoutManager(context, 3)
        rvSmallStore.isNestedScrollingEnabled = false
        // Caps the grid height at 368dp converted to pixels, however many cells it holds.
        rvSmallStore.setMaxHeight(DisplayUtil.dp2px(368f))

        val borderSide = DisplayUtil.dp2px(7f)
        // The 7dp border goes into the second and fourth setBorder arguments; the first and third
        // are zero.
        rvSmallStore.addItemDecoration(GridDecoration(context).setSize(2f, 5f).setBorder(0, borderSide, 0, borderSide))
        adapter = Adapter(context)
        rvSmallStore.adapter = adapter
    }

    inner class Adapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_mall_live_silence, parent, false)
            return RecyclerHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)

        }

        /**
         * Fixed at 10 regardless of the adapter's data list, so ten cells are created even though
         * none is filled with data here.
         */
        override fun getItemCount(): Int {
            return 10
        }
    }

}
