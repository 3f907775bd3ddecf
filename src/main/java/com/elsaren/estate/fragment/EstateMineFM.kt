/*
 * Shows the signed-in user's profile page: a header with avatar, name and account, shortcut
 * buttons to the issue, post and evaluation screens, and a five-column grid of attention
 * categories. When the tab is selected, a pull refresh runs loadUserInfo until one load has
 * succeeded. A successful load stores the user data in the application and replays loginEvent to
 * redraw the header. LoginEvent posts from EventBus reach the same handler, which is registered in
 * initViews and unregistered in onDestroy, while loadModule fetches the enabled modules once and
 * bindModule turns them into the grid items.
 */
package com.elsaren.estate.fragment

import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.adapter.BaseRecyclerAdapter
import com.base.library.adapter.RecyclerHolder
import com.base.library.config.divider.GridDecoration
import com.base.library.showError
import com.base.library.utils.DisplayUtil
import com.base.library.utils.JsonUtil
import com.base.library.view.HomeTabButton
import com.google.gson.JsonObject
import com.fensator.app.JiaJiaLeApplication
import com.fensator.app.bean.UserInfoBean
import com.fensator.app.config.glide.BaseGlideApp
import com.fensator.app.event.LoginEvent
import com.umeng.analytics.MobclickAgent
import com.elsaren.estate.R
import com.elsaren.estate.bean.EstateHomeModule
import com.elsaren.estate.config.HttpConfig
import com.elsaren.estate.enum_.AttentionType
import com.elsaren.estate.ui.MyAttentionListUI
import com.elsaren.estate.ui.MyEvaluateUI
import com.elsaren.estate.ui.MyIssueUI
import com.elsaren.estate.ui.MySubmitListUI
import kotlinx.android.synthetic.main.fm_estate_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EstateMineFM : EstateFullTitleFm() {

    override fun getLayout() = R.layout.fm_estate_mine

    private val mContext
        get() = context

    override fun onSelect(index: Int, button: HomeTabButton?) {
        MobclickAgent.onEvent(JiaJiaLeApplication.instance, "048")
        setNightStatus()
        // Refresh only while no user-info load has succeeded yet, and never start a second refresh
        // over one already running.
        if (!isSuccess && !refreshLayout.isRefreshing) {
            refreshLayout.pullRefreshing(true, true)
        }
    }

    override fun initViews() {
        super.initViews()
        titleHelper.showTitle(true, "我的")
        refreshLayout.setColorSchemeResources(R.color.loadingColor)
        refreshLayout.setOnRefreshListener {
            loadUserInfo()
        }
        // Five columns, so ten categories fill two rows.
        attentionRecycler.layoutManager = GridLayoutManager(mContext, 5)
        attentionRecycler.addItemDecoration(GridDecoration(mContext).setDivider(0, DisplayUtil.dp2px(18f)))
        menusAdapter = MenusAdapter()
        attentionRecycler.adapter = menusAdapter
        btnQuestion.setOnClickListener {
            mContext.openUI(MyIssueUI::class.java)
        }
        btnMyPost.setOnClickListener {
            mContext.openUI(MySubmitListUI::class.java)
        }
        btnRemark.setOnClickListener {
            mContext.openUI(MyEvaluateUI::class.java)
        }
        // The header is drawn from the current login data before registering, so it is filled even
        // if no event is ever posted.
        loginEvent(LoginEvent(JiaJiaLeApplication.loginData))
        EventBus.getDefault().register(this)
        loadModule()
    }

    private val menus = mutableListOf(AttentionType.New, AttentionType.Second, AttentionType.Rental, AttentionType
            .Community
            , AttentionType.ShopSell, AttentionType.ShopRental, AttentionType.OfficeSell, AttentionType.OfficeRental, AttentionType
            .IndustrialSell, AttentionType.IndustrialRental)

    private lateinit var menusAdapter: MenusAdapter

    private fun loadModule() {
        val params = JsonObject()
        mContext.jsonHttp("http://api.example/api/Other/GetModule", params) { isOk, json ->
            val responseBean = JsonUtil.getBean(json, EstateHomeModule::class.java)
            // Any failure, including a null bean or null data, leaves the grid unchanged and only
            // shows the error.
            if (isOk && responseBean != null && responseBean.httpCheck() && responseBean.data != null) {
                bindModule(responseBean.data!!)
            } else {
                mContext.showError(json, responseBean)
            }
        }
    }

    /**
     * Builds the grid items in server order, and one module can expand to several items. For
     * example, values "SaleHouse" and "Business" give Second, Community, ShopSell, ShopRental,
     * OfficeSell and OfficeRental, six items. Null or unmatched values add nothing, and a repeated
     * value adds its items again.
     */
    private fun bindModule(data: List<EstateHomeModule.EstateModule>) {
        val newMenus = arrayListOf<AttentionType>()
        data.forEach {
            val value = it.value ?: return@forEach
            when (value) {
                "NewHouse" -> {
                    newMenus.add(AttentionType.New)
                }
                "SaleHouse" -> {
                    newMenus.add(AttentionType.Second)
                    newMenus.add(AttentionType.Community)
                }
                "RentHouse" -> {
                    newMenus.add(AttentionType.Rental)
                }
                "Business" -> {
                    newMenus.add(AttentionType.ShopSell)
                    newMenus.add(AttentionType.ShopRental)
                    newMenus.add(AttentionType.OfficeSell)
                    newMenus.add(AttentionType.OfficeRental)
                }
                "Industry" -> {
                    newMenus.add(AttentionType.IndustrialSell)
                    newMenus.add(AttentionType.IndustrialRental)
                }
            }
        }
        menusAdapter.resetNotify(newMenus)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun loginEvent(event: LoginEvent) {
        if (event.loginData != null) {
            //登录成功
            BaseGlideApp.loadCircleAvatar(mContext, JiaJiaLeApplication.loginData!!.headIcon, ivAvatar)
            tvName.text = event.loginData!!.nickName
            tvPhone.text = event.loginData!!.account
            tvPhone.visibility = View.VISIBLE
            // Only events with refreshEnable set trigger a selection pass, which may start a
            // refresh.
            if (event.refreshEnable) {
                onSelect(3)
            }
        } else {
            isSuccess = false
            BaseGlideApp.loadCircleAvatar(mContext, null, ivAvatar)
            tvName.text = "登录/注册"
            tvPhone.visibility = View.GONE
        }
    }

    /**
     * Set after a successful user-info load and cleared on logout. onSelect reads it to decide
     * whether to refresh.
     */
    var isSuccess = false

    private fun loadUserInfo() {
        val params = HttpConfig.createJsonParams()
        mContext.jsonHttp(HttpConfig.userInfo(params), params) { isOk, json ->
            val responseBean = JsonUtil.getBean(json, UserInfoBean::class.java)
            if (isOk && responseBean != null && responseBean.httpCheck() && responseBean.data != null) {
                // The flag is set before loginEvent is replayed, so the nested onSelect call does
                // not start another refresh.
                isSuccess = true
                refreshLayout.setRefreshResult(true)
                JiaJiaLeApplication.saveUserInfo(mContext, responseBean.data!!)
                loginEvent(LoginEvent(JiaJiaLeApplication.loginData))
            } else {
                refreshLayout.setRefreshResult(false)
                mContext.showError(json, responseBean)
            }
        }
    }

    private inner class MenusAdapter : BaseRecyclerAdapter<AttentionType>(mContext) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
            return RecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_estate_mine_menu, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerHolder, bean: AttentionType) {
            holder.setImageRes(R.id.ivIcon, bean.mapIcon)
            holder.setText(R.id.tvName, bean.title)
            holder.itemView.setOnClickListener {
                // Each tile opens the attention list filtered by its own category.
                MyAttentionListUI.start(mContext, bean)
            }
        }
    }
}
