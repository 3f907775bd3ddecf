/*
 * Shows the user's collected goods in a two-column pull-to-refresh grid, loading them page by page
 * from the server and letting a long press remove one. onCreate sets up the grid, the empty view
 * and the pull listener, then starts a refresh. The pull view passes its page number to loadData.
 * loadData replaces the adapter's contents on a refresh, appends them on load-more, and tells the
 * pull view whether another page exists. The inner adapter binds each item, opens the item's
 * detail screen on tap, and after a confirmed long press asks the server to delete the item before
 * removing its row.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.bean.BaseBean
import com.base.library.config.OnMultiClickListener
import com.base.library.config.divider.GridDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.getError
import com.base.library.showError
import com.base.library.showToast
import com.base.library.ui.BaseUI
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.shihang.pulltorefresh.PullRecyclerView
import com.umeng.analytics.MobclickAgent
import com.elsaren.mall.R
import com.elsaren.mall.bean.CollectDataBean
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.mall_ui_collect_commodity_list.*

class CollectCommodityListUI : MallWhiteActionBarUI() {
    // Created in onCreate before pullRefreshing starts the first load, and filled by loadData.
    private lateinit var adapter: CollectCommodityAdapter
    // Text inside the empty view; loadData overwrites it with the server error on failure and puts
    // back the empty message when a successful load leaves no items.
    private lateinit var tvMessage: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_ui_collect_commodity_list)
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "027")
        setNightStatus()
        titleHelper.showBack(true, 0)
        titleHelper.showTitle(true, R.string.mall_ui_collect_wares_title)
        titleHelper.setActionBarLine(true)
        pullView.swipeRecyclerView.layoutManager = GridLayoutManager(this, 2)
        pullView.swipeRecyclerView.addItemDecoration(GridDecoration(this)
                .setBorder(DisplayUtil.dp2px(15f))
                .setSize(10f, 10f))

        // Inflated with attachToRoot false because setAdapter below hands it to the pull view to
        // show when the list is empty.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, pullView, false)
        tvMessage = emptyView.findViewById(R.id.tvMessage)
        tvMessage.setText(R.string.mall_ui_collect_commodity_empty)
        adapter = CollectCommodityAdapter(this)
        pullView.setAdapter(adapter, emptyView)
        pullView.setPullEnable(true, true)
        pullView.setPullListener(object : PullRecyclerView.PullListener {
            override fun onLoadData(isRefresh: Boolean, page: Int) {
                loadData(isRefresh, page)
            }
        })
        // Starts the first load; the listener above turns it into loadData(true, page).
        pullView.pullRefreshing(true)
    }

    // The default page of 1 only applies to direct calls, because the pull listener always passes
    // a page.
    private fun loadData(isRefresh: Boolean, page: Int = 1) {
        val params = HttpConfig.createJsonParams()
        params.addProperty("page", page)
        // Each request asks for ten items, and hasNext(page) on the response decides whether
        // load-more stays available.
        params.addProperty("pageSize", 10)
        jsonHttp(HttpConfig.myCollectCommodity(params), params, { success, json ->
            val resultBean = JsonUtil.getBean(json, CollectDataBean::class.java)
            // A transport failure, unparsable JSON, a failed httpCheck or missing data all go to
            // the error branch.
            if (success && resultBean != null && resultBean.httpCheck() && resultBean.data != null) {
                if (isRefresh) {
                    //刷新界面
                    adapter.resetNotify(resultBean.data.items)
                } else {
                    adapter.addNotify(resultBean.data.items)
                }
                // A failed load may have put an error message here earlier, so an empty result
                // puts back the empty message.
                if (adapter.itemCount == 0)
                    tvMessage.setText(R.string.mall_ui_collect_commodity_empty)
                pullView.loadFinish(
                    isRefresh,
                    resultBean.data.hasNext(page)
                )
            } else {
                // The error goes both into the empty view and a toast, so it is visible whether or
                // not the list already holds items.
                pullView.loadError(isRefresh)
                tvMessage.text = getError(json, resultBean)
                showToast(tvMessage.text)
            }
        })
    }

    inner class CollectCommodityAdapter(context: Context) :
        BaseRecyclerAdapter<CollectDataBean.CollectData>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(
                LayoutInflater.from(mContext).inflate(
                    R.layout.mall_item_collect_commodity, parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: CollectDataBean.CollectData) {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = bean.name
            // The price is the currency string followed by salesPrice; String.format receives this
            // joined text as its format string.
            holder.itemView.findViewById<TextView>(R.id.tvSalePrice).text =
                String.format(mContext.getString(R.string.dollar) + bean.salesPrice)
            val picture = bean.picture
            BaseGlideApp.load(
                mContext,
                picture,
                holder.itemView.findViewById<ImageView>(R.id.ivIcon)
            )
            // A tap opens the detail screen by headerId, while deletion uses the item's id field.
            holder.itemView.setOnClickListener(OnMultiClickListener {
                CommodityDetailsUI.start(mContext, bean.headerId)
            })
            holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    // Casts mContext to BaseUI, which holds because the activity creates the
                    // adapter with itself as context.
                    MessageDialog(mContext as BaseUI)
                        .setMessage(mContext.getString(R.string.mall_delete_confrim))
                        .setConfirmClick(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // holder.adapterPosition is read when the user confirms, not when
                                // the row is bound, so earlier removals are taken into account.
                                delete(mContext as BaseUI, bean, holder.adapterPosition)
                            }

                        })
                        .show()
                    // Returning true consumes the long press.
                    return true
                }
            })
        }

        /**
         * Sends the item's id to the delete endpoint through dialogJsonHttp, whose first argument
         * is true. The row is removed locally only after the server confirms the deletion.
         */
        fun delete(ui: BaseUI, data: CollectDataBean.CollectData, position: Int) {
            val params = JsonObject()
            params.addProperty("id", data.id)
            ui.dialogJsonHttp(
                true,
                HttpConfig.deleteMyCollect(params),
                params,
                { success: Boolean, json: String ->
                    val jsonBean = JsonUtil.getBean(json, BaseBean::class.java)
                    if (success && jsonBean != null && jsonBean.httpCheck()) {
                        // The position captured at confirm time is used here, so this assumes the
                        // list did not change while the request was running.
                        this.datas!!.removeAt(position)
                        notifyItemRemoved(position)
                        // Rebinds the rows after the removed one so their positions stay current;
                        // for example, removing position 2 of 6 leaves 5 items and rebinds
                        // positions 2 to 4.
                        if (position < itemCount) {
                            notifyItemRangeChanged(position, itemCount - position)
                        }
                    } else {
                        ui.showError(json, jsonBean)
                    }
                }
            )
        }

    }
}
