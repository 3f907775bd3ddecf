/*
 * Builds a bottom sheet that shows rows in a vertical list with a height cap. The constructor does
 * all the setup: it inflates the layout and sizes the window to full width and content height at
 * the bottom. It then installs the content, wires the close button to cancel, and configures the
 * list before attaching the inner adapter. The adapter inflates one fixed row layout per position
 * and binds no data of its own.
 */
package com.elsaren.college.live.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.base.library.view.MaxRecyclerView
import com.elsaren.college.R

class CollegeLiveAnchorGoodsDialog(context: Context) : Dialog(context, R.style.dialog_bottom) {
    /**
     * Lazy, but the init block reads it when attaching it to the list, so it is created during
     * construction anyway.
     */
    private val adapter by lazy {
        Adapter(context)
    }

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.live_anchor_college_dialog, null)
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.apply {
            // If the window has no attributes, the sizing is skipped and the window keeps whatever
            // size it already had.
            val lp = attributes ?: return@apply
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            attributes = lp
        }
        setCanceledOnTouchOutside(true)
        setContentView(contentView)

        findViewById<ImageView>(R.id.btnCancel).setOnClickListener { cancel() }

        findViewById<MaxRecyclerView>(R.id.rvSmallStore).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            maxHeight = DisplayUtil.dp2px(520f)
            // The Rect only carries the border values: left and right are 6dp, top is 8dp and
            // bottom is 32dp. Inside apply, left/top/right/bottom read the Rect's fields, while
            // addItemDecoration resolves to the enclosing list.
            Rect(DisplayUtil.dp2px(6f), DisplayUtil.dp2px(8f), DisplayUtil.dp2px(6f), DisplayUtil.dp2px(32f)).apply {
                addItemDecoration(LinearDecoration(context).setDivider(DisplayUtil.dp2px(8f))
                        .setBorder(left, top, right, bottom))
            }
        }.adapter = adapter
    }

    inner class Adapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_live_anchor_school_all, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)
        }

        override fun getItemCount(): Int {
            // A constant count, so the list always asks for ten rows, each built from the same
            // item layout.
            return 10
        }
    }
}
