/*
 * Shows a full-width bottom dialog holding a vertical list whose height is capped at 520dp, with a
 * cancel button that closes it. The adapter is created once in init. It reports a fixed count of
 * ten rows, each inflated from item_live_user_estate_all, and leaves binding to the base adapter.
 */
package com.elsaren.estate.live.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.elsaren.estate.R
import kotlinx.android.synthetic.main.live_user_eatate_dialog.*

/**
 * 小店
 */
class LiveUserEstateDialog(context: Context) : Dialog(context, R.style.dialog_bottom) {

    private lateinit var adapter: Adapter

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.live_user_eatate_dialog, null)
        // Must precede setContentView, because Android rejects window feature requests after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //去除Dialog的一些边距
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.run {
            width = WindowManager.LayoutParams.MATCH_PARENT//宽高可设置具体大小
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            window!!.attributes = this
        }
        setCanceledOnTouchOutside(true)
        setContentView(rootView)
        btnCancel.setOnClickListener {
            cancel()
        }
        rvSmallStore.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        // Nested scrolling is disabled so the list does not hand its scroll to an enclosing
        // scrolling parent.
        rvSmallStore.isNestedScrollingEnabled = false
        // dp2px converts 520dp to pixels for the screen density, so at a density of 3 this gives
        // 1560px.
        rvSmallStore.setMaxHeight(DisplayUtil.dp2px(520F))
        val paddingV = DisplayUtil.dp2px(6F)
        val paddingV8 = DisplayUtil.dp2px(8F)
        val paddingV32 = DisplayUtil.dp2px(32F)
        // Items are separated by 8dp, and the border padding values 6, 8, 6 and 32dp are passed in
        // that order.
        rvSmallStore.addItemDecoration(
                LinearDecoration(context)
                        .setDivider(DisplayUtil.dp2px(8F))
                        .setBorder(paddingV, paddingV8, paddingV, paddingV32)
        )
        adapter = Adapter(context)
        rvSmallStore.adapter = adapter
    }

    inner class Adapter(mContext: Context) :
            BaseRecyclerAdapter<String>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_live_user_estate_all, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)
        }

        override fun getItemCount(): Int {
            // The row count is fixed at ten and does not depend on the base adapter's data.
            return 10
        }
    }
}
