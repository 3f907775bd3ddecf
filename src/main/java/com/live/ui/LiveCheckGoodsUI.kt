/*
 * Screen for picking goods for a live stream. It has a list inside pullView, a summary label, and
 * a bottom bar that opens LiveCheckGoodsDialog. onCreate sets the layout manager and item
 * decoration on pullView's inner RecyclerView before it hands the adapter to pullView. The inner
 * Adapter only inflates the row layout; it binds no item data of its own.
 */
package com.live.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.expansion.setColorText
import com.base.library.fragment.BaseFm
import com.base.library.setMultipleClick
import com.base.library.utils.DisplayUtil
import com.live.dialog.LiveCheckGoodsDialog
import com.elsaren.mall.R
import com.elsaren.mall.ui.MallFullActionbarUI
import kotlinx.android.synthetic.main.ui_mall_live_check_goods.*

class LiveCheckGoodsUI : MallFullActionbarUI() {

    private lateinit var adapter: Adapter
    private var fms: MutableList<BaseFm> = mutableListOf()
    private var liveCheckGoodsDialog: LiveCheckGoodsDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_live_check_goods)
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, "选择直播商品")


        // Vertical and not reversed, so the first item sits at the top.
        pullView.swipeRecyclerView.layoutManager =  LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);

        // dp values are converted to pixels for the decoration border. The first, third and fourth
        // border arguments get 15dp and the second gets 8dp, while setSize(8f) sets the item gap.
        val paddingLeft = DisplayUtil.dp2px(15f)
        val paddingTop = DisplayUtil.dp2px(8f)
        pullView.swipeRecyclerView.addItemDecoration(
            LinearDecoration(this)
                .setBorder(
                    paddingLeft,
                    paddingTop,
                    paddingLeft,
                    paddingLeft
                )
                .setSize(8f)
        )



        adapter = Adapter(this)
        pullView.setAdapter(adapter)
        pullView.setPullEnable(true, true)
        tv1.setColorText("已选择：", "3件", R.color.c_fb0e00)

        bttomLayout.setMultipleClick {

            // The dialog is created on the first tap and reused afterwards.
            if (liveCheckGoodsDialog == null)
                liveCheckGoodsDialog = LiveCheckGoodsDialog(this)
            liveCheckGoodsDialog!!.show()
        }
    }

    // An inner class, so it can reach the activity. Rows inflate with attachToRoot false so the
    // RecyclerView attaches them itself, and onBindViewHolder only defers to the base adapter.
    inner class Adapter(mContext: Context) :
        BaseRecyclerAdapter<String>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(
                    R.layout.item_mall_live_check_goods,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, pos: Int) {
            super.onBindViewHolder(holder, pos)
        }

        /**
         * Returns a fixed 10, so the row count does not follow the adapter's data list.
         */
        override fun getItemCount(): Int {
            return 10
        }
    }
}
