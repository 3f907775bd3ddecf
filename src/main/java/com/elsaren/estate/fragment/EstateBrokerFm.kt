/*
 * Shows a searchable, paged list of brokers loaded from the server, with pull-to-refresh and
 * load-more. initViews sets up the list, its empty view and the search box. A search or a pull
 * gesture calls loadBroker, which sends keyword, page and a fixed page size of 20, then replaces
 * or appends the adapter's rows. keyword and isSuccess are shared state: keyword changes only from
 * the search box, and isSuccess makes selecting the tab start a refresh until one load has
 * succeeded. Each row offers a phone call, a chat and the broker's shop.
 */
package com.elsaren.estate.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.LinearDecoration
import com.base.library.dialog.MessageDialog
import com.base.library.expansion.hideSoftInputFromWindow
import com.base.library.http.HttpManager
import com.base.library.showError
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.fensator.app.JiaJiaLeApplication
import com.umeng.analytics.MobclickAgent
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.fm.JiaJiaLeFm
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.elsaren.estate.R
import com.elsaren.estate.bean.Broker
import com.elsaren.estate.bean.BrokerListBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.ui.BrokerShopUI
import kotlinx.android.synthetic.main.fm_estate_broker.view.*
import kotlinx.android.synthetic.main.item_estate_broker_fm.view.*

class EstateBrokerFm : JiaJiaLeFm() {

    override val layout: Int = R.layout.fm_estate_broker

    override fun onSelect(index: Int, button: HomeTabButton?) {
        super.onSelect(index, button)
        setDayStatus()
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "047")
        // Refreshes on tab selection only while no load has succeeded and no refresh is already
        // running, so returning to the tab keeps the list already loaded.
        if (!view!!.pullView.isRefreshing && isSuccess.not())
            view!!.pullView.pullRefreshing(true)
    }

    override fun initViews() {
        view!!.btnMore.isSelected = true
        initMoreClick(view!!.btnMore)

        view!!.pullView.swipeRecyclerView.layoutManager = LinearLayoutManager(context)
        view!!.pullView.swipeRecyclerView.addItemDecoration(LinearDecoration(context).setSize(0.5f).setColor(R.color.divider))
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, view!!.pullView, false)
        emptyView.findViewById<TextView>(R.id.tvMessage).text = "未搜索到经纪人"
        adapter = BrokerAdapter(context)
        view!!.pullView.setAdapter(adapter, emptyView)
        // A search action stores the current text as keyword and reloads from page 1 with a reset.
        // Any editor action hides the keyboard and returns true, marking the event handled.
        view!!.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = view!!.etSearch.text.toString()
                view!!.pullView.pullRefreshing(false)
                loadBroker(true, true, 1)
            }
            view!!.etSearch.hideSoftInputFromWindow()
            true
        }

        view!!.pullView.setPullEnable(true, true)
        // Pull gestures load without a reset, using the page the pull view supplies; keyword keeps
        // its last searched value, so paging stays within that search.
        view!!.pullView.setPullListener { isRefresh, page -> loadBroker(false, isRefresh, page) }
    }

    private var isSuccess = false
    private var keyword = ""

    // isReset cancels pending requests and clears the list before loading
    private fun loadBroker(isReset: Boolean, isRefresh: Boolean, page: Int) {
        if (isReset) {
            HttpManager.cancelHttpWithTag(this)
            adapter.resetNotify(null)
        }
        val params = HttpConfig.createJsonParams()
        params.addProperty("keyword", keyword)
        params.addProperty("page", page)
        params.addProperty("pageSize", 20)
        // Each request is tagged with this fragment, so a reset can cancel it through
        // cancelHttpWithTag.
        context.jsonHttp(HttpConfig.brokerList(params), params, { success, result ->
            val bean = JsonUtil.getBean(result, BrokerListBean::class.java)
            // All four checks must pass; otherwise the pull view is told the load failed and the
            // error is shown.
            if (success && bean != null && bean.httpCheck() && bean.data != null) {
                isSuccess = true
                // hasNext gets the requested page and a page size of 20, which must match the
                // pageSize sent in the request.
                view!!.pullView.loadFinish(isRefresh, bean.data.hasNext(page, 20))
                // A refresh replaces the rows; any later page is appended to them.
                if (isRefresh) {
                    adapter.resetNotify(bean.data.items)
                } else {
                    adapter.addNotify(bean.data.items)
                }
            } else {
                view!!.pullView.loadError(isRefresh)
                context.showError(result, bean)
            }
        }, tag = this)
    }

    private lateinit var adapter: BrokerAdapter

    inner class BrokerAdapter(context: Context) : BaseRecyclerAdapter<Broker>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_broker_fm, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: Broker) {
            BaseGlideApp.loadSquareAvatar(mContext, bean.headIcon, holder.itemView.ivAvatar)
            holder.itemView.tvName.text = bean.name
            holder.itemView.tvCompany.text = "所属公司：${bean.companyName ?: ""}"
            // Asks for confirmation before opening the dialer with a tel: URI; a null tel gives an
            // empty number.
            holder.itemView.btnPhone.setOnClickListener {
                val dialog = MessageDialog(context)
                dialog.setMessage("拨打电话: ${bean.tel ?: ""}").setConfirmClick(View.OnClickListener {
                    mContext.startActivity(Intent(Intent.ACTION_DIAL).apply { data = Uri.parse("tel:" + (bean.tel ?: "")) })
                }).show()
            }
            // Built once per bind and captured by the chat button's click handler.
            val extras = HashMap<String, String>()
            extras["menuType"] = "Other"
            holder.itemView.btnSms.setOnClickListener {
                NimUIKit.startChatUI(mContext, SessionTypeEnum.P2P, bean.imId ?: "", extras)
            }
            // Tapping anywhere on the row opens the broker's shop for its agentId.
            holder.itemView.setOnClickListener {
                BrokerShopUI.start(mContext, bean.agentId)
            }
        }
    }
}
