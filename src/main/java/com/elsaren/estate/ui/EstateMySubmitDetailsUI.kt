/*
 * Shows the details of one house submission: a summary record arrives through the intent, and its
 * id and type are sent to the server for the full record. The response fills a header that depends
 * on the type (find, rent or sale), four counters, a follow-up timeline list and the first agent's
 * contact card. The content layout stays hidden until a load succeeds, and a new intent hides it
 * again and reloads. The bottom card opens HouseDealUI with both the summary and the loaded
 * detail, so the detail must already be loaded when it is tapped.
 */
package com.elsaren.estate.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.design.card.MaterialCardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.http.HttpManager
import com.base.library.setMultipleClick
import com.base.library.showError
import com.base.library.showToast
import com.base.library.utils.JsonUtil
import com.fensator.app.config.glide.BaseGlideApp
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateMySubmitBean
import com.elsaren.estate.bean.EstateMySubmitInfoBean
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.HouseSubmitType
import com.base.library.utils.SoftKeyInputHidWidget

class EstateMySubmitDetailsUI : EstateFullActionBarOrangeUI() {
    /**
     * Summary record taken from the "BEAN" extra; its id and type drive every request.
     */
    var Mybean: EstateMySubmitBean.EstateMySubmit? = null
    /**
     * Detail record from the latest successful response; null until the first load succeeds.
     */
    var bean: EstateMySubmitInfoBean.EstateMySubmitInfo? = null

    companion object {
        fun startUI(context: Context, bean: EstateMySubmitBean.EstateMySubmit) {
            val intent = Intent(context, EstateMySubmitDetailsUI::class.java)
            // The extra is later read back with getSerializableExtra and cast without a null
            // check, so it must always be set here.
            intent.putExtra("BEAN", bean)
            context.startActivity(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Hides the old content so data from the previous submission is not shown while the new
        // one loads.
        findViewById<View>(R.id.contentLayout).visibility = View.GONE
        Mybean = intent.getSerializableExtra("BEAN") as EstateMySubmitBean.EstateMySubmit
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_estate_my_submit_details)
        SoftKeyInputHidWidget.assistActivity(this)
        titleHelper.showBack(true, 0)
        titleHelper.showRightImage(false, 0)
        titleHelper.showTitle(true, "示例家园")

        Mybean = intent.getSerializableExtra("BEAN") as EstateMySubmitBean.EstateMySubmit
        //底部
        findViewById<MaterialCardView>(R.id.cardLayout)!!.setMultipleClick { HouseDealUI.startUI(this, Mybean!!, bean!!) }

        // The timeline list is set up once here; each later load only swaps its items through
        // resetNotify.
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        logisticsAdapter = LogisticsAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = logisticsAdapter

        loadData()
    }

    private lateinit var logisticsAdapter: LogisticsAdapter

    /**
     * Draws the follow-up timeline: the first row is the highlighted latest entry, and the last
     * row ends the connecting line.
     */
    private inner class LogisticsAdapter : BaseRecyclerAdapter<EstateMySubmitInfoBean.FollowOutput>(this@EstateMySubmitDetailsUI) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_logistics, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val item = getItem(position)!!
            // Both connector lines are made visible again first because recycled holders may still
            // have them hidden from an earlier position.
            holder.itemView.findViewById<View>(R.id.iv_line_1).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.iv_line_2).visibility = View.VISIBLE
            // The first-row check comes before the last-row check, so in a one-item list the only
            // row takes the first-row style and keeps its lower line.
            if (position == 0) {
                holder.itemView.findViewById<View>(R.id.iv_line_1).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.tvStatus).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.tvStatus1).visibility = View.VISIBLE
                (holder.itemView.findViewById<View>(R.id.tvLogistics) as TextView).setTextColor(Color.parseColor("#ed4040"))
            } else if (position == datas!!.size - 1) {
                holder.itemView.findViewById<View>(R.id.iv_line_2).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.tvStatus).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.tvStatus1).visibility = View.GONE
                (holder.itemView.findViewById<View>(R.id.tvLogistics) as TextView).setTextColor(Color.parseColor("#999999"))
            } else {
                holder.itemView.findViewById<View>(R.id.tvStatus).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.tvStatus1).visibility = View.GONE
                (holder.itemView.findViewById<View>(R.id.tvLogistics) as TextView).setTextColor(Color.parseColor("#999999"))
            }
            (holder.itemView.findViewById<View>(R.id.tvLogistics) as TextView).text = item.contents
            (holder.itemView.findViewById<View>(R.id.tvTime) as TextView).text = item.createDate
        }
    }

    /**
     * Loads the full record for Mybean and binds every section; any failure goes to showError and
     * the content stays hidden.
     */
    private fun loadData() {
        // Cancels requests tagged with this activity before a new load starts, as onNewIntent can
        // start a load while another is still running.
        HttpManager.cancelHttpWithTag(this)
        val params = HttpConfig.createJsonParams()
        params.addProperty("id", Mybean?.id)
        // A missing type is sent as an empty string; the request is still made.
        dialogJsonHttp(true, HttpConfig.GetSaleHouseInfo(params, Mybean?.type ?: ""), params) { success: Boolean, result: String ->
            val resultBean = JsonUtil.getBean(result, EstateMySubmitInfoBean::class.java)
            // The view is filled only when the call succeeded, the JSON parsed, the bean's own
            // check passed and data is present.
            if (success && resultBean != null && resultBean.httpCheck() && resultBean.data != null) {
                bean = resultBean.data
                findViewById<View>(R.id.contentLayout).visibility = View.VISIBLE
                val data = resultBean.data
                if (data != null) {
                    logisticsAdapter.resetNotify(data.followList)
                    // A type matching none of the three branches leaves the header fields as they
                    // were; the counters and agent card below are still updated.
                    when (Mybean?.type) {
                        // For find requests llHot is hidden, and the subtitle shows the city
                        // instead of view counts.
                        HouseSubmitType.Find.status -> {
                            findViewById<View>(R.id.llHot).visibility = View.GONE
                            (findViewById<View>(R.id.tvTitle) as TextView).text = data.typeName
                            (findViewById<View>(R.id.tvTitleMsg) as TextView).text = data.city.toString()
                            // Status "0" and "1" have their own icons; every other value, for
                            // example "2" or "3", uses the third.
                            findViewById<ImageView>(R.id.ivState).setImageResource(
                                    if (data.status == "0") R.mipmap.ic_my_submit_find_state_1
                                    else if (data.status == "1") R.mipmap.ic_my_submit_find_state_2
                                    else R.mipmap.ic_my_submit_find_state_3)
                            (findViewById<View>(R.id.tvPrice) as TextView).text = data.priceInfoText
                            (findViewById<View>(R.id.tvState) as TextView).text =
                                    if (data.status == "0") "找房信息审核中"
                                    else if (data.status == "1") "顾问跟进"
                                    else if (data.status == "2") "急速带看"
                                    else "完成任务"
                        }

                        // Rent and sale share one layout and differ only in the price field and
                        // the wording for the review stage.
                        HouseSubmitType.Rent.status -> {
                            findViewById<View>(R.id.llHot).visibility = View.VISIBLE
                            (findViewById<View>(R.id.tvTitle) as TextView).text = data.buildingName
                            // Here too only "0" and "1" have their own icons; any other status
                            // uses the third.
                            findViewById<ImageView>(R.id.ivState).setImageResource(
                                    if (data.status == "0") R.mipmap.ic_my_submit_state_1
                                    else if (data.status == "1") R.mipmap.ic_my_submit_state_2
                                    else R.mipmap.ic_my_submit_state_3)
                            (findViewById<View>(R.id.tvTitleMsg) as TextView).text = data.viewsNum + "人浏览   " + data.advisoryNum + "人咨询   " + data.lookNum + "人带看"
                            (findViewById<View>(R.id.tvPrice) as TextView).text = data.rentAmount
                            (findViewById<View>(R.id.tvState) as TextView).text =
                                    if (data.status == "0") "出租信息审核中"
                                    else if (data.status == "1") "房源已审核"
                                    else if (data.status == "3") "房源已上线"
                                    else "房源已成交"
                        }

                        // Same as rent, except that the price comes from saleAmount.
                        HouseSubmitType.Sale.status -> {
                            findViewById<View>(R.id.llHot).visibility = View.VISIBLE
                            (findViewById<View>(R.id.tvTitle) as TextView).text = data.buildingName
                            findViewById<ImageView>(R.id.ivState).setImageResource(
                                    if (data.status == "0") R.mipmap.ic_my_submit_state_1
                                    else if (data.status == "1") R.mipmap.ic_my_submit_state_2
                                    else R.mipmap.ic_my_submit_state_3)
                            (findViewById<View>(R.id.tvTitleMsg) as TextView).text = data.viewsNum + "人浏览   " + data.advisoryNum + "人咨询   " + data.lookNum + "人带看"
                            (findViewById<View>(R.id.tvPrice) as TextView).text = data.saleAmount
                            (findViewById<View>(R.id.tvState) as TextView).text =
                                    if (data.status == "0") "出售信息审核中"
                                    else if (data.status == "1") "房源已审核"
                                    else if (data.status == "3") "房源已上线"
                                    else "房源已成交"
                        }
                    }
                    (findViewById<View>(R.id.tvNum1) as TextView).text = data.explodeNum
                    (findViewById<View>(R.id.tvNum2) as TextView).text = data.viewsNum
                    (findViewById<View>(R.id.tvNum3) as TextView).text = data.advisoryNum
                    (findViewById<View>(R.id.tvNum4) as TextView).text = data.lookNum

                    // The agent card appears only when at least one agent is returned, and only
                    // the first agent is shown.
                    findViewById<View>(R.id.llAgent).visibility =
                            if (data.agentList != null && data.agentList!!.isNotEmpty()) View.VISIBLE else View.GONE
                    if (data.agentList != null && data.agentList!!.isNotEmpty()) {
                        (findViewById<View>(R.id.tvName) as TextView).text = data.agentList!![0].name
                        (findViewById<View>(R.id.tvTag) as TextView).text = data.agentList!![0].tag
                        // Same as rent, except that the price comes from saleAmount.
                        BaseGlideApp.loadCircleAvatar(this@EstateMySubmitDetailsUI, data.agentList!![0].headIcon, findViewById(R.id.iv))

                        //打电话
                        findViewById<View>(R.id.btnCall)!!.setMultipleClick {
                            // ACTION_DIAL only opens the dialer with the number filled in, so no
                            // call permission is needed.
                            val intent = Intent(Intent.ACTION_DIAL)
                            intent.data = Uri.parse("tel:" + data.agentList!![0].tel)
                            startActivity(intent)
                        }
                        //发消息
                        findViewById<View>(R.id.btnMsg)!!.setMultipleClick {
                            // With no IM account the user is told to phone the agent instead, and
                            // no chat is opened.
                            if (data.agentList!![0].imId.isNullOrEmpty()) {
                                showToast("您的联系人未在线，请电话联系")
                                return@setMultipleClick
                            }
                            // The extension map with menuType "House" is passed to the chat screen
                            // together with the session.
                            val map = HashMap<String?, String>()
                            map["menuType"] = "House"
                            NimUIKit.startChatUI(this@EstateMySubmitDetailsUI, SessionTypeEnum.P2P, data.agentList!![0].imId ?: "", map)
                        }
                    }
                }
            } else showError(result, resultBean)
        }
    }
}
