/*
 * Defines a tab page fragment that shows its rows in a pull-enabled list. initViews sets up the
 * inner list with a vertical layout manager and spacing, then hands the adapter to pullView rather
 * than to the list directly. setCategoryId returns the fragment, so it can be chained onto the
 * constructor.
 */
package com.elsaren.college.live.fragment

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.utils.DisplayUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.fm.JiaJiaLeFm
import com.elsaren.college.R
import kotlinx.android.synthetic.main.college_live_fm_2.*

class CollegeLiveHistoryFm2():JiaJiaLeFm() {
    override val layout: Int=R.layout.college_live_fm_2
    // lateinit, so reading it before initViews has run throws.
    private lateinit var adapter:Adapter
    private var isInit=false
    private var categoryId :String?=null

    fun setCategoryId(categoryId :String?): CollegeLiveHistoryFm2 {
        this.categoryId=categoryId
        return this
    }

    override fun initViews() {
        pullView.swipeRecyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        // context!! throws if the fragment is not attached, so initViews must run while it is. The
        // border is 15dp on the sides, 8dp on top and 15dp at the bottom, and the size of 8 is
        // passed without dp conversion.
        pullView.swipeRecyclerView.addItemDecoration(
                LinearDecoration(context!!)
                        .setBorder(DisplayUtil.dp2px(15f), DisplayUtil.dp2px(8f),DisplayUtil.dp2px(15f), DisplayUtil.dp2px(15f))
                        .setSize(8f)
        )
        adapter = Adapter(context!!)
        pullView.setAdapter(adapter)
        // Turns on both pull flags of pullView.
        pullView.setPullEnable(true,true)



    }

    override fun onSelect(index: Int, button: HomeTabButton?) {
    }




    inner class Adapter(mContext: Context) : BaseRecyclerAdapter<String>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_college_live_history,parent,false))
        }

        /**
         * Always ten rows of the history item layout, whatever data the base adapter holds.
         */
        override fun getItemCount(): Int {
            return 10
        }
    }

}
