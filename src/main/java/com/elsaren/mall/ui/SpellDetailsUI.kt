/*
 * Shows one group-buy's details and lets the user join it. The group is loaded by id and bound to
 * the views, and a countdown runs until the group's close time. The id comes from the "ID" extra
 * given to start(), or else from the "id" query parameter of a link; onNewIntent reloads when a
 * new link carries an id. The button shares the group if the user already takes part, or otherwise
 * fetches goods details once, opens a SKU picker and creates an order joining this group. The
 * order screen then takes over.
 */
package com.elsaren.mall.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View
import com.base.library.AppManager
import com.base.library.config.divider.GridDecoration
import com.base.library.showError
import com.base.library.utils.CommonUtil
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.config.glide.BaseGlideApp
import com.umeng.library.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.elsaren.mall.R
import com.elsaren.mall.adapter.SpellMemberAdapter
import com.elsaren.mall.bean.CommodityDetailsBean
import com.elsaren.mall.bean.CreateOrderBean
import com.elsaren.mall.bean.SpellInfoBean
import com.elsaren.mall.dialog.SkuDialog
import com.elsaren.mall.enum_.OrderStatus
import com.elsaren.mall.http.HttpConfig
import kotlinx.android.synthetic.main.ui_mall_spell_info.*

class SpellDetailsUI : MallFullActionbarUI() {

    companion object {
        fun start(context: Context, id: String? = null) {
            val intent = Intent(context, SpellDetailsUI::class.java)
            intent.putExtra("ID", id)
            // If an instance of this screen is already in the task, the activities above it are
            // cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    // Set only after a successful load; reading it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var data: SpellInfoBean.SpellInfo
    private lateinit var adapter: SpellMemberAdapter
    private var skuDialog: SkuDialog? = null
    private var shareDialog: ShareDialog? = null
    // Cached goods details used to build the SKU dialog; bindData resets it so a newly loaded
    // group fetches its own.
    private var commodity: CommodityDetailsBean.Data? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_mall_spell_info)
        setNightStatus()

        titleHelper.showBack(true)
        titleHelper.showTitle(true, "拼团详情")

        // A logged-out user who arrives through a link is sent to login and this screen closes; a
        // logged-out launch through start() carries no data and continues.
        if (JiaJiaLeApplication.getLoginData() == null) {
            if (intent.data != null) {
                (applicationContext as JiaJiaLeApplication).toLogin(null)
                finish()
                return
            }
        }

        contentView.visibility = View.GONE
        val space = DisplayUtil.dp2px(10f)
        // Members are laid out six per row.
        memberRecycler.layoutManager = GridLayoutManager(this, 6)
        memberRecycler.isNestedScrollingEnabled = false
        memberRecycler.addItemDecoration(GridDecoration(this).setDivider(space, space))
        adapter = SpellMemberAdapter(this, true)
        memberRecycler.adapter = adapter

        btnSpell.setOnClickListener {
            // Clicks do nothing unless the group status equals UnShare's status.
            if (data.status == OrderStatus.UnShare.status) {
                if (data.isParticipation == "1")
                    showShareDialog()
                else
                    showSkuDialog()
            }
        }

        // The explicit extra wins; the link's "id" is only a fallback, and a null id is still sent
        // to the request.
        var spellId = intent.getStringExtra("ID")
        if (spellId == null) {
            if (intent.data != null) {
                spellId = intent.data.getQueryParameter("id")
            }
        }
        loadTogetherInfo(spellId)
    }

    // setIntent is not called, so `intent` elsewhere, including onBackPressed, still refers to the
    // launching intent.
    override fun onNewIntent(intent: Intent) {
        val uri = intent.data
        if (uri != null) {
            val spellId = uri.getQueryParameter("id")
            if (spellId != null) {
                contentView.visibility = View.GONE
                loadTogetherInfo(spellId)
            }
        }
    }

    override fun leftClick(v: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        // When the screen was opened from a link and is the only activity, the mall home is
        // started first so leaving does not empty the app.
        if (intent.data != null) {
            if (AppManager.getActivitys().size == 1)
                MallHomeUI.start(this)
        }
        super.onBackPressed()
    }

    private fun bindData() {
        contentView.visibility = View.VISIBLE
        btnSpell.visibility = View.VISIBLE
        // Drops the cached goods and dialog so they are rebuilt for the group just bound.
        commodity = null
        skuDialog = null
        btnSpell.text = if (data.isParticipation == "1") "邀请好友一起拼团" else "立即拼团"

        BaseGlideApp.load(this, data.picture, ivCommodityIcon)
        tvName.text = data.name
        tvSku.text = data.attributeText
        tvPrice.text = getString(R.string.dollar) + data.salesPrice
        tvDate.text = "发起拼团时间：" + data.createDate

        // The !! throws if closeTime does not match the pattern; a close time already passed gives
        // a non-positive duration, and CountDownTimer then goes straight to onFinish.
        val endTime = CommonUtil.parseDate(data.closeTime, "yyyy-MM-dd HH:mm")!!.time
        val time = endTime - System.currentTimeMillis()
        timeStart(time)

        // Capacity is open slots plus current members, e.g. 2 left and 3 joined gives 5.
        adapter.maxSize = (data.lessNumber + (data.memberList?.size ?: 0))
        adapter.resetNotify(data.memberList)
    }

    private var timer: CountDownTimer? = null
    private fun timeStart(aa: Long) {
        // Cancels the previous countdown so a reload never leaves two timers writing to tvEndDate.
        timer?.cancel()
        timer = object : CountDownTimer(aa, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val time = millisUntilFinished / 1000
                Log.i("CountdownView", "倒计时中: time:$time")
                Log.i("CountdownView", "aa: time:$aa")
                // Hours count only within the day, so full days are dropped: 90061 s gives 3661 s
                // in the day, so the text is 01:01:01.
                val hour = (if (time % 86400 / 3600 >= 10) (time % 86400 / 3600).toString()
                else "0" + time % 86400 / 3600).toString()
                val minute = (time % 3600 / 60).let {
                    if (it >= 10) it.toString() else "0$it"
                }
                val second = (time % 60).let {
                    if (it >= 10) it.toString() else "0$it"
                }
                tvEndDate.text = CommonUtil.time(millisUntilFinished, "$hour:$minute:$second" + "后结束")
            }

            // When time runs out, joining is hidden and the timer reference is released.
            override fun onFinish() {
                tvEndDate.text = "拼单已结束"
                btnSpell.visibility = View.GONE
                timer = null
            }
        }
        timer!!.start()
    }

    private fun showShareDialog() {
        if (shareDialog == null)
            // Built once and reused; the callback reads `data` when sharing, so it uses the latest
            // group loaded.
            shareDialog = ShareDialog(this) { share_media ->
                val web = UMWeb(data.url)
                web.title = data.name
                web.thumb = UMImage(this, String.format("https://assets.example/%s", data.picture))
                web.description = data.introduce

                ShareAction(this)
                        .setPlatform(share_media)
                        .withMedia(web)
                        .setCallback(null)
                        .share()
            }
        shareDialog!!.show()
    }

    private fun showSkuDialog() {
        // The first click only starts the fetch; its success callback calls this method again,
        // which then builds the dialog.
        if (commodity == null) {
            loadSkuData()
            return
        }
        if (skuDialog == null) {
            skuDialog = SkuDialog(this) { record, quantity ->
                val itemIds = record?.itemsId ?: ""
                createOrder(itemIds, quantity)
                skuDialog!!.dismiss()
            }
            // Data is set only when the dialog is created, which bindData's reset makes once per
            // loaded group.
            skuDialog!!.setData(commodity!!)
        }
        skuDialog!!.show()
    }

    /**
     * 拼团信息
     */
    private fun loadTogetherInfo(spellId: String?) {
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", spellId)

        // Binds only if the request succeeded, the body parsed, httpCheck passed and data exists;
        // otherwise the error is shown and any previous data stays bound.
        dialogJsonHttp(true, HttpConfig.spellInfo(json), json, { isSuccess, result ->
            val result1 = JsonUtil.getBean(result, SpellInfoBean::class.java)
            if (isSuccess && result1 != null && result1.httpCheck() && result1.data != null) {
                data = result1.data!!
                bindData()
            } else showError(result, result1)
        })
    }

    /**
     * 商品详情
     */
    private fun loadSkuData() {
        val json = HttpConfig.createJsonParams()
        json.addProperty("id", data.goodsId)

        dialogJsonHttp(true, HttpConfig.commodityDetails(json), json, { isSuccess, result ->
            val result1 = JsonUtil.getBean(result, CommodityDetailsBean::class.java)
            // goodsModel is also required because createOrder reads salesModel from it.
            if (isSuccess && result1 != null && result1.httpCheck() && result1.data != null && result1.data!!.goodsModel != null) {
                commodity = result1.data
                showSkuDialog()
            } else showError(result, result1)
        })
    }

    private fun createOrder(itemIds: String, number: Int) {
        val salesModel = commodity?.goodsModel?.salesModel

        var json = HttpConfig.createJsonParams()
        json.addProperty("itemsId", itemIds)
        json.addProperty("salesModel", salesModel)
        json.addProperty("quantity", number)
        // These two fields tie the new order to this group instead of a normal purchase.
        json.addProperty("isAssemble", 1)
        json.addProperty("assembleId", data.assembleId)
        dialogJsonHttp(true, HttpConfig.orderCreate(json), json, { isSuccess, result ->
            val bean = JsonUtil.getBean(result, CreateOrderBean::class.java)
            if (isSuccess && bean != null && bean.httpCheck() && bean.data != null) {
                val data = bean.data
                // The returned order id opens the confirmation screen.
                OrderConfirmUI.start(this, data!!.orderId)
            } else showError(result, bean)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so onTick cannot update views after the screen is destroyed.
        timer?.cancel()
    }
}
