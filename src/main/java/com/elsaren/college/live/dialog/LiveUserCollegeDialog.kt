/*
 * Shows a bottom-anchored dialog holding a vertical list and a cancel button. The constructor does
 * all the setup in one pass: it sets up the window, sets the inflated layout as content, then
 * wires the cancel button and the list, whose rows come from the inner Adapter.
 */
package com.elsaren.college.live.dialog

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
import com.elsaren.college.R
import kotlinx.android.synthetic.main.live_user_college_dialog.*

class LiveUserCollegeDialog(context: Context) : Dialog(context, R.style.dialog_bottom) {


    // Set once at the end of init, after the list's layout manager and decoration, and then
    // attached to rvSmallStore.
    private val adapter: LiveUserCollegeDialog.Adapter

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.live_user_college_dialog, null)
        // Must run before setContentView, because the platform rejects window feature requests
        // once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        // Writing the attributes back is what makes the window apply the full width, content
        // height and bottom gravity set above.
        params?.let { window!!.attributes = it }
        setCanceledOnTouchOutside(true)
        setContentView(view)

        // The synthetic view references look up views in the dialog's content, so they can only be
        // used after setContentView.
        btnCancel.setOnClickListener { cancel() }


        rvSmallStore.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))

        rvSmallStore.setNestedScrollingEnabled(false)
        // Caps the list at 520dp, converted to pixels, so a long list scrolls inside the dialog
        // instead of growing it.
        rvSmallStore.setMaxHeight(DisplayUtil.dp2px(520f))
        val lrPadding = DisplayUtil.dp2px(6.0f)
        val topPadding = DisplayUtil.dp2px(8.0f)
        val footPadding = DisplayUtil.dp2px(32f)
        // An 8dp divider, a 6dp left and right border, an 8dp top border and a 32dp bottom border,
        // each converted to pixels.
        rvSmallStore.addItemDecoration(
            LinearDecoration(context)
                .setDivider(DisplayUtil.dp2px(8.0f))
                .setBorder(lrPadding, topPadding, lrPadding, footPadding)
        )
        adapter = Adapter(context)
        rvSmallStore.setAdapter(adapter!!)

    }





    // Binds nothing beyond the base class, and getItemCount returns a fixed 10, so the list shows
    // ten rows of the same item layout whatever data the base adapter holds.
    inner class Adapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_live_user_school_all, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)

        }

        override fun getItemCount(): Int {
            return 10
        }
    }


}
