/*
 * Shows a bottom-anchored sheet with a vertical list that has a height cap and rows of one fixed
 * layout. Everything happens in the constructor. It inflates the content, sizes the window to full
 * width and content height at the bottom edge, and lets the cancel button and outside touches
 * close it. It then sets up the list's layout manager, height limit and border decoration before
 * attaching the inner adapter, which reports a fixed number of rows.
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

class LiveCheckCollegeDialog(context: Context) : Dialog(context, R.style.dialog_bottom) {
    /**
     * Although declared lazy, it is built during construction because the init block assigns it to
     * the list.
     */
    private val adapter by lazy {
        Adapter(context)
    }

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.live_check_college_dialog, null)
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.apply {
            val lp = attributes ?: return@apply
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            // Writing the modified params back through attributes is what applies the new width,
            // height and gravity to the window.
            attributes = lp
        }
        setCanceledOnTouchOutside(true)
        setContentView(contentView)

        findViewById<ImageView>(R.id.btnCancel).setOnClickListener { cancel() }

        findViewById<MaxRecyclerView>(R.id.rvSmallStore).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            maxHeight = DisplayUtil.dp2px(520f)
            // The Rect is used only to hold the border: 6dp on both sides, 8dp on top and 32dp at
            // the bottom. Its fields are read as left/top/right/bottom inside apply, and
            // addItemDecoration is called on the surrounding list.
            Rect(DisplayUtil.dp2px(6f), DisplayUtil.dp2px(8f), DisplayUtil.dp2px(6f), DisplayUtil.dp2px(32f)).apply {
                addItemDecoration(LinearDecoration(context).setDivider(DisplayUtil.dp2px(8f))
                        .setBorder(left, top, right, bottom))
            }
        }.adapter = adapter
    }

    inner class Adapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_college_live_checked, parent, false)
            return RecyclerHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)
        }

        override fun getItemCount(): Int {
            // Fixed at ten, so ten identical rows are shown whatever the base adapter holds.
            return 10
        }
    }
}
