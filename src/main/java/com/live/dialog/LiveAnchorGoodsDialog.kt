/*
 * Full-width dialog anchored to the bottom of the screen, holding a cancel button and a vertical
 * list. The init block must call requestWindowFeature before setContentView, and the synthetic
 * views btnCancel and rvSmallStore can be used only after setContentView. The adapter reports a
 * fixed ten rows and adds no binding beyond the base class, so the list shows ten copies of the
 * item layout whatever data the adapter holds.
 */
package com.live.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.elsaren.mall.R
import kotlinx.android.synthetic.main.live_anchor_goods_dialog.*

/**
Des：直播间商品列表dialog - 主播端
 */
class LiveAnchorGoodsDialog constructor(context: Context): Dialog(context,R.style.dialog_bottom) {
    private val adapter: Adapter

    init {
        val view= LayoutInflater.from(context).inflate(R.layout.live_anchor_goods_dialog,null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Removing the decor view's padding lets the MATCH_PARENT width reach both screen edges.
        window?.decorView?.setPadding(0,0,0,0)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            // Assigning the attributes back to the window is what makes the width, height and
            // gravity take effect.
            window!!.attributes = this
        }
        setCanceledOnTouchOutside(true)
        setContentView(view)

        btnCancel.setOnClickListener {
            this@LiveAnchorGoodsDialog.cancel()
        }

        rvSmallStore.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        // With nested scrolling off, and the height capped at 520dp on the next line, a long list
        // scrolls inside its own bounds.
        rvSmallStore.isNestedScrollingEnabled = false
        rvSmallStore.maxHeight = DisplayUtil.dp2px(520f)
        val horLeft = DisplayUtil.dp2px(6f)
        val horRight = DisplayUtil.dp2px(8f)
        val verBottom = DisplayUtil.dp2px(32f)
        // Items are separated by an 8dp divider, and the border gets 6dp, 8dp, 6dp and 32dp in
        // that argument order.
        rvSmallStore.addItemDecoration(LinearDecoration(context).setDivider(DisplayUtil.dp2px(8f)).setBorder(horLeft, horRight, horLeft, verBottom))
        adapter = Adapter(context)
        rvSmallStore.adapter = adapter
    }

    // Rows use the anchor-side item layout.
    inner class Adapter constructor(context: Context): BaseRecyclerAdapter<String>(context){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_live_anchor_goods,parent,false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)
        }

        override fun getItemCount(): Int {
            // A constant count, so rows do not follow the adapter's data.
            return 10
        }
    }
}
